package com.elvotro.sim;

import static com.elvotro.sim.SimCrypto.*;

import com.elvotro.mackey.ConstantMacKey;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the card reader (a device) of the model that cswiper4.CSwiper drives over the
 * audio jack: the reply layouts that its parsers read, built from {@link SimReader}'s state and
 * the command's data. Commands whose frame MAC (the 8 bytes CommandControl appends) fails under
 * the preset key get no answer. Add a command as a case of {@link #reply}.
 *
 * <p>Commands that wait for the card holder (swipe 02 03, card number 03 00, IC/magstripe
 * transaction 02 A0) first get an 80 ack; with no card the reader goes on waiting and sends
 * nothing more, with an unreadable one it sends 81 and goes on waiting. The cancel 09 07 gets no
 * answer.
 *
 * <p>Keys, 16 bytes each, 3DES K1K2K1: the master key and the working keys by index. The three
 * keys of 02 10 (tags 1, 2, 3, each under the master key, with an optional check value: the first
 * bytes of 3DES(key, 8 zero bytes)) go to working keys {@link #MAC_KEY}, {@link #TRACK_KEY} and
 * {@link #PIN_KEY}. A command whose key is not loaded gets status FA.
 */
public class SwiperModel implements SimReader.Model {
	public static final int MAC_KEY = 1, TRACK_KEY = 2, PIN_KEY = 3;

	static final int OK = 0x00, TIMEOUT = 0x01, ERROR = 0x02, ACK = 0x80, SWIPE_FAIL = 0x81,
			IC_WAITING = 0x84, IC_ERROR = 0x86, NO_KEY = 0xFA;

	/** The frame MAC key preset in the reader: the one the library holds. */
	public byte[] frameMacKey = SimReader.hex(ConstantMacKey.getMacKey(0));
	/** Terminal type code reported by 09 1B. */
	public int terminalTypeCode = 0x05;

	private final SecureRandom random = new SecureRandom();

	@Override
	public List<byte[]> handle(SimReader reader, SimReader.Command command) {
		if (frameMacKey != null && !command.macOk(frameMacKey)) {
			return Collections.emptyList();
		}
		List<byte[]> replies = new ArrayList<>();
		byte[] reply;
		try {
			reply = reply(reader, command, replies);
		} catch (MissingKey e) {
			reply = reader.reply(command, NO_KEY, new byte[0]);
		}
		if (reply != null) {
			replies.add(reply);
		}
		return replies;
	}

	/**
	 * The final reply to one command, by C1 C2; acks and interim replies go into {@code before};
	 * null for no final reply (the reader waits, or does not know the command).
	 */
	protected byte[] reply(SimReader reader, SimReader.Command command, List<byte[]> before) {
		byte[] d = command.data;
		switch ((command.c1 << 8) | command.c2) {
		case 0x0200: // KSN: the KSN's bytes, then the 7-byte firmware version (CSwiper.parseKsn)
			return reader.reply(command, OK, concat(SimReader.hex(reader.ksn), fixed(ascii(reader.firmware), 7)));
		case 0x0280: // PSAM no. (8), terminal ID (10), version length and version (Parse_PSAMExtNo)
			byte[] version = ascii(reader.firmware);
			return reader.reply(command, OK, concat(fixed(SimReader.hex(reader.psamNo), 8),
					fixed(ascii(reader.terminalSerial), 10), new byte[] { (byte) version.length }, version));
		case 0x091B: // terminal type: type, 0, flags 43 (serial, version, PSAM no.), 0, then the fields
			byte[] psam = SimReader.hex(reader.psamNo);
			return reader.reply(command, OK, concat(new byte[] { (byte) terminalTypeCode, 0, 0x43, 0 },
					lv(ascii(reader.terminalSerial)), lv(ascii(reader.firmware)),
					new byte[] { (byte) (psam.length + 2), (byte) (psam.length >> 8), (byte) psam.length }, psam));
		case 0x0950: // IC slot test: 01 with an IC card in the slot, else 00
			return reader.reply(command, OK, new byte[] { (byte) (reader.card != null && reader.card.ic ? 1 : 0) });
		case 0x0203: // magstripe swipe: format, MS key index and track key index with lengths
			before.add(reader.reply(command, ACK, new byte[0]));
			return swipe(reader, command);
		case 0x0300: // card number, in ASCII
			before.add(reader.reply(command, ACK, new byte[0]));
			return reader.cardStatus() != OK ? cardReply(reader, command) : reader.reply(command, OK, ascii(reader.card.pan));
		case 0x02A0: // IC / magstripe transaction
			before.add(reader.reply(command, ACK, new byte[0]));
			return emv(reader, command, before);
		case 0x0923: // issuer data back to the IC card
			return secondIssuance(reader, command);
		case 0x0907: // cancel: the reader stops waiting; CSwiper reads no answer
			return null;
		case 0x0926: // master key: count, then index, length, key in the clear (index 0 only)
			if (d[0] != 1 || d[1] != 0) {
				return reader.reply(command, ERROR, new byte[0]);
			}
			reader.masterKey = Arrays.copyOfRange(d, 3, 3 + (d[2] & 0xFF));
			return reader.reply(command, OK, new byte[0]);
		case 0x0210: // working keys: slot, count, then tag, length, key under the master key [check]
			return reader.reply(command, workingKeys(reader, d), new byte[0]);
		case 0x0204: // encrypt, 0x0222 decrypt: 00, key index, data with its length, IV (none: ECB)
		case 0x0222:
			byte[] data = Arrays.copyOfRange(d, 3, 3 + (d[2] & 0xFF));
			byte[] iv = Arrays.copyOfRange(d, 3 + data.length, d.length);
			boolean encrypt = command.c2 == 0x04;
			return reader.reply(command, OK, iv.length == 8 ? cbc(encrypt, key(reader, d[1]), iv, data) : des3(encrypt, key(reader, d[1]), data));
		case 0x0206: // MAC: mode, 0, MAC length, key index with its length, [IV with its length],
			// message (8 bytes folded by the phone, or raw): 3DES(key, IV xor fold(message))
			return reader.reply(command, OK, mac(reader, d));
		case 0x0220: // PIN: random with its length, PAN block with its length; the holder keys the PIN
			int at = 1 + (d[0] & 0xFF);
			byte[] panBlock = Arrays.copyOfRange(d, at + 1, at + 1 + (d[at] & 0xFF));
			return reader.pin == null ? reader.reply(command, TIMEOUT, new byte[0])
					: reader.reply(command, OK, pinBlock(reader.pin, key(reader, PIN_KEY), panBlock));
		case 0x0933: // save parameters: tag, length, value ...
			for (int i = 0; i + 1 < d.length; i += 2 + (d[i + 1] & 0xFF)) {
				reader.parameters.put(SimReader.hex(d, i, 1), Arrays.copyOfRange(d, i + 2, i + 2 + (d[i + 1] & 0xFF)));
			}
			return reader.reply(command, OK, new byte[0]);
		case 0x0934: { // terminal parameters: the tags asked for; reply tag, length, value for each known
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < d.length; i++) {
				byte[] value = reader.parameters.get(SimReader.hex(d, i, 1));
				if (value != null) {
					out.write(d[i]);
					out.writeBytes(lv(value));
				}
			}
			return reader.reply(command, OK, out.toByteArray());
		}
		case 0x0936: // store: 00 clears it, 01 adds a record (8-byte key, value), 02 gets the record of a key
			return store(reader, command);
		case 0x0922: // IC parameter (public key, AID): type, index, content
			reader.parameters.put(SimReader.hex(d, 0, 2), Arrays.copyOfRange(d, 2, d.length));
			return reader.reply(command, OK, new byte[] { OK });
		case 0x0931: // set the clock: yyyyMMddHHmmss in BCD
			reader.clockOffsetMillis = parseTime(SimReader.hex(d, 0, 7)).getTime() - System.currentTimeMillis();
			return reader.reply(command, OK, new byte[0]);
		case 0x0932: // the clock: yyyyMMddHHmmss in BCD
			return reader.reply(command, OK, SimReader.hex(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date(System.currentTimeMillis() + reader.clockOffsetMillis))));
		case 0x02FF: // pass-through: channel, order, data; the sub-device answers the order, echoing the data
			return reader.reply(command, OK, Arrays.copyOfRange(d, 1, d.length));
		default:
			return null;
		}
	}

	/** The reply for a missing or unreadable card: none while waiting, else 81. */
	private static byte[] cardReply(SimReader reader, SimReader.Command command) {
		return reader.cardStatus() == TIMEOUT ? null : reader.reply(command, SWIPE_FAIL, new byte[0]);
	}

	/**
	 * Swipe reply (CSwiper.parseCardData): encrypted track lengths 3, random, KSN and masked PAN
	 * lengths, [format 08: clear track lengths 3], tracks 1-3 each under the track key (the track
	 * key index given, else {@link #TRACK_KEY}), random, KSN, masked PAN, expiry YYMM, [format 02:
	 * MAC = 3DES(MAC key, fold(tracks .. expiry))].
	 */
	private byte[] swipe(SimReader reader, SimReader.Command command) {
		if (reader.cardStatus() != OK) {
			return cardReply(reader, command);
		}
		byte[] d = command.data;
		int format = d[0];
		int at = 2 + (d[1] & 0xFF);
		byte[] key = key(reader, (d[at] & 0xFF) > 0 ? d[at + 1] : TRACK_KEY);
		SimReader.Card card = reader.card;
		String[] tracks = { card.track1(), card.track2(), card.track3() };
		byte[] encLengths = new byte[3], lengths = new byte[3];
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < 3; i++) {
			byte[] enc = des3(true, key, ascii(tracks[i]));
			encLengths[i] = (byte) enc.length;
			lengths[i] = (byte) tracks[i].length();
			body.writeBytes(enc);
		}
		byte[] rnd = new byte[4];
		random.nextBytes(rnd);
		byte[] ksn = SimReader.hex(reader.ksn);
		byte[] masked = ascii(mask(card.pan));
		body.writeBytes(concat(rnd, ksn, masked, ascii(card.expiry)));
		byte[] mac = (format & 0x02) != 0 ? des3(true, key(reader, MAC_KEY), xorFold(body.toByteArray())) : new byte[0];
		return reader.reply(command, OK, concat(encLengths,
				new byte[] { (byte) rnd.length, (byte) ksn.length, (byte) masked.length },
				(format & 0x08) != 0 ? lengths : new byte[0], body.toByteArray(), mac));
	}

	/**
	 * IC / magstripe transaction (CSwiper.parseStatEmvSwiperThirdEx). Command: track flag, control
	 * 4, date 4, time 3, 01 01 01, amount, merchant, transaction info and key, each with its length.
	 * Reply: 84 first for an IC card, then the control bytes echoed, card type (01 IC, 00
	 * magstripe), card data with its length: tracks 1-3, each under the track key unless control
	 * bit 4 (clear tracks), then when encrypted a random of 4 bytes (8 without an amount, control
	 * bit 0) unless control byte 3 bit 1 sends it apart with its length; [bit 7: encrypted track
	 * lengths 3], [bit 3: clear track lengths 3], expiry YYMM, masked PAN with its length, [bit 5
	 * clear: PAN block 8], IC: card sequence no. (5F34) with its length, CVM results 3 (9F34),
	 * field 55 with a 2-byte length; KSN with its length, [bit 1: MAC = 3DES(MAC key, fold of all
	 * before)].
	 */
	private byte[] emv(SimReader reader, SimReader.Command command, List<byte[]> before) {
		if (reader.cardStatus() != OK) {
			return cardReply(reader, command);
		}
		SimReader.Card card = reader.card;
		if (card.ic) {
			before.add(reader.reply(command, IC_WAITING, new byte[0]));
		}
		byte[] control = Arrays.copyOfRange(command.data, 1, 5);
		boolean clear = (control[0] & 0x10) != 0, apart = (control[3] & 0x02) != 0;
		String[] tracks = { card.track1(), card.track2(), card.track3() };
		byte[] encLengths = new byte[3], lengths = new byte[3];
		ByteArrayOutputStream cardData = new ByteArrayOutputStream();
		for (int i = 0; i < 3; i++) {
			byte[] t = clear ? ascii(tracks[i]) : des3(true, key(reader, TRACK_KEY), ascii(tracks[i]));
			encLengths[i] = (byte) t.length;
			lengths[i] = (byte) tracks[i].length();
			cardData.writeBytes(t);
		}
		byte[] rnd = new byte[(control[0] & 0x01) != 0 ? 4 : 8];
		random.nextBytes(rnd);
		if (!clear && !apart) {
			cardData.writeBytes(rnd);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(control);
		o.write(card.ic ? 1 : 0);
		o.writeBytes(lv(cardData.toByteArray()));
		if (!clear && apart) {
			o.writeBytes(lv(rnd));
		}
		if ((control[0] & 0x80) != 0) {
			o.writeBytes(encLengths);
		}
		if ((control[0] & 0x08) != 0) {
			o.writeBytes(lengths);
		}
		o.writeBytes(ascii(card.expiry));
		o.writeBytes(lv(ascii(mask(card.pan))));
		if ((control[0] & 0x20) == 0) {
			o.writeBytes(panBlock(card.pan));
		}
		if (card.ic) {
			o.writeBytes(lv(tlv(card.field55, 0x5F34, new byte[0])));
			o.writeBytes(fixed(tlv(card.field55, 0x9F34, new byte[] { 0x3F, 0, 0 }), 3));
			o.write(card.field55.length >> 8);
			o.write(card.field55.length);
			o.writeBytes(card.field55);
		}
		o.writeBytes(lv(SimReader.hex(reader.ksn)));
		if ((control[0] & 0x02) != 0) {
			o.writeBytes(des3(true, key(reader, MAC_KEY), xorFold(o.toByteArray())));
		}
		return reader.reply(command, OK, o.toByteArray());
	}

	/**
	 * Issuer data back to the IC card: response code (2 ASCII), then TLV. Reply: 00 when the
	 * response code is 00 (the card accepts), else 01; then the script results with their length,
	 * for each issuer script (71, 72): 20 (done) and its 4-byte ID (9F18).
	 */
	private static byte[] secondIssuance(SimReader reader, SimReader.Command command) {
		if (reader.card == null || !reader.card.ic) {
			return reader.reply(command, IC_ERROR, new byte[0]);
		}
		byte[] d = command.data;
		ByteArrayOutputStream scripts = new ByteArrayOutputStream();
		for (int[] f : tlvs(Arrays.copyOfRange(d, 2, d.length))) {
			if (f[0] == 0x71 || f[0] == 0x72) {
				scripts.write(0x20);
				scripts.writeBytes(fixed(tlv(Arrays.copyOfRange(d, 2 + f[1], 2 + f[1] + f[2]), 0x9F18, new byte[0]), 4));
			}
		}
		int result = d[0] == '0' && d[1] == '0' ? 0 : 1;
		return reader.reply(command, OK, concat(new byte[] { (byte) result }, lv(scripts.toByteArray())));
	}

	private static int workingKeys(SimReader reader, byte[] d) {
		int[] index = { 0, MAC_KEY, TRACK_KEY, PIN_KEY };
		for (int i = 0, at = 2; i < (d[1] & 0xFF); i++, at += 2 + (d[at + 1] & 0xFF)) {
			int n = d[at + 1] & 0xFF;
			byte[] key = des3(false, reader.masterKey, Arrays.copyOfRange(d, at + 2, at + 18));
			byte[] check = Arrays.copyOfRange(d, at + 18, at + 2 + n);
			if (d[at] < 1 || d[at] > 3 || !Arrays.equals(check, Arrays.copyOf(encrypt(key, new byte[8]), check.length))) {
				return ERROR;
			}
			reader.workingKeys.put(index[d[at]], key);
		}
		return OK;
	}

	private static byte[] mac(SimReader reader, byte[] d) {
		int at = 3 + 1 + (d[3] & 0xFF);
		byte[] key = key(reader, d[3] > 0 ? d[4] : MAC_KEY);
		byte[] block = new byte[8];
		if (d.length - at != 8) {
			block = fixed(Arrays.copyOfRange(d, at + 1, at + 1 + (d[at] & 0xFF)), 8);
			at += 1 + (d[at] & 0xFF);
		}
		byte[] fold = xorFold(Arrays.copyOfRange(d, at, d.length));
		for (int i = 0; i < 8; i++) {
			block[i] ^= fold[i];
		}
		return des3(true, key, block);
	}

	private byte[] store(SimReader reader, SimReader.Command command) {
		byte[] d = command.data;
		byte[] operand = Arrays.copyOfRange(d, 1, d.length);
		switch (d[0]) {
		case 0:
			reader.storedList.clear();
			return reader.reply(command, OK, new byte[0]);
		case 1:
			reader.storedList.add(operand);
			return reader.reply(command, OK, new byte[0]);
		case 2:
			for (byte[] record : reader.storedList) {
				if (Arrays.equals(Arrays.copyOf(record, 8), Arrays.copyOf(operand, 8))) {
					return reader.reply(command, OK, record);
				}
			}
			return reader.reply(command, ERROR, new byte[0]);
		default:
			return reader.reply(command, ERROR, new byte[0]);
		}
	}

	/** The first 6 and last 4 digits, stars between. */
	static String mask(String pan) {
		return pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
	}

	/** The fields of a TLV list (tags of 1 or 2 bytes, short or 81 lengths): tag, value offset, length. */
	static List<int[]> tlvs(byte[] list) {
		List<int[]> fields = new ArrayList<>();
		for (int at = 0; at < list.length;) {
			int t = list[at++] & 0xFF;
			if ((t & 0x1F) == 0x1F) {
				t = t << 8 | list[at++] & 0xFF;
			}
			int n = list[at++] & 0xFF;
			if (n == 0x81) {
				n = list[at++] & 0xFF;
			}
			fields.add(new int[] { t, at, n });
			at += n;
		}
		return fields;
	}

	/** The value of a tag in a TLV list, else the default. */
	static byte[] tlv(byte[] list, int tag, byte[] otherwise) {
		for (int[] f : tlvs(list)) {
			if (f[0] == tag) {
				return Arrays.copyOfRange(list, f[1], f[1] + f[2]);
			}
		}
		return otherwise;
	}

	/** A working key by index; a missing one ends the command with status FA. */
	private static byte[] key(SimReader reader, int index) {
		byte[] key = reader.workingKeys.get(index);
		if (key == null) {
			throw new MissingKey();
		}
		return key;
	}

	private static final class MissingKey extends RuntimeException {
	}

	private static Date parseTime(String digits) {
		try {
			return new SimpleDateFormat("yyyyMMddHHmmss").parse(digits);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** A field of n bytes: the value zero-padded on the right, or its last n bytes. */
	static byte[] fixed(byte[] value, int n) {
		return value.length > n ? Arrays.copyOfRange(value, value.length - n, value.length) : Arrays.copyOf(value, n);
	}
}
