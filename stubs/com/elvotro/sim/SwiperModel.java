package com.elvotro.sim;

import com.elvotro.mackey.ConstantMacKey;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the card reader (a device) of the model that cswiper4.CSwiper drives over the
 * audio jack: the reply layouts that its parsers read, built from {@link SimReader}'s state and
 * the command's data. Commands whose frame MAC (the 8 bytes CommandControl appends) fails under
 * the preset key get no answer. Add a command as a case of {@link #reply}.
 */
public class SwiperModel implements SimReader.Model {
	/** The frame MAC key preset in the reader: the one the library holds. */
	public byte[] frameMacKey = SimReader.hex(ConstantMacKey.getMacKey(0));

	@Override
	public List<byte[]> handle(SimReader reader, SimReader.Command command) {
		if (frameMacKey != null && !command.macOk(frameMacKey)) {
			return Collections.emptyList();
		}
		byte[] reply = reply(reader, command);
		return reply == null ? Collections.emptyList() : Collections.singletonList(reply);
	}

	/** The reply to one command, by C1 C2; null for a command this model does not know. */
	protected byte[] reply(SimReader reader, SimReader.Command command) {
		switch ((command.c1 << 8) | command.c2) {
		case 0x0200: // KSN: the KSN in ASCII, then the 7-byte firmware version (CSwiper.parseKsn)
			return reader.reply(command, 0x00, concat(ascii(reader.ksn), fixed(ascii(reader.firmware), 7)));
		case 0x0280: // PSAM no. (8), terminal ID (10), version length and version (Parse_PSAMExtNo)
			byte[] version = ascii(reader.firmware);
			return reader.reply(command, 0x00, concat(fixed(SimReader.hex(reader.psamNo), 8),
					fixed(ascii(reader.terminalSerial), 10), new byte[] { (byte) version.length }, version));
		default:
			return null;
		}
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** A field of n bytes: the value zero-padded on the right, or its last n bytes. */
	static byte[] fixed(byte[] value, int n) {
		return value.length > n ? Arrays.copyOfRange(value, value.length - n, value.length) : Arrays.copyOf(value, n);
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}
}
