package com.elvotro.sim;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the card reader (a device): the reply layouts of the reader model that the
 * Bluetooth controllers drive, one case per command (C1 C2), built from the reader's state.
 */
public class BluetoothModel implements SimReader.Model {

	@Override
	public List<byte[]> handle(SimReader r, SimReader.Command c) {
		switch (c.c1 << 8 | c.c2) {
		case 0x0200: // KSN: the KSN, then the 7-byte firmware version
			return Collections.singletonList(r.reply(c, 0x00, concat(SimReader.hex(r.ksn), ascii(r.firmware, 7))));
		default:
			return Collections.emptyList();
		}
	}

	/** ASCII text in a field of n bytes, cut or padded with spaces. */
	static byte[] ascii(String text, int n) {
		byte[] b = Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), n);
		for (int i = text.length(); i < n; i++) {
			b[i] = ' ';
		}
		return b;
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
