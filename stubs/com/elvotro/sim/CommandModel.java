package com.elvotro.sim;

import static com.elvotro.sim.SimCrypto.*;

import com.elvotro.mackey.ConstantMacKey;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the card reader (a device) as the audio command controllers drive it
 * (protol.android.CommandController and F2FCommandController): it answers their commands with
 * the reply layouts those controllers parse, built from the {@link SimReader} state and the
 * command's data. Commands that wait for the card holder (combined operations with ack, user
 * input, cash, display, IC transaction) first get an 80 ack, then the final reply. With a
 * {@link SimReader#replyMacKey} every reply carries 4 MAC bytes: the first 4 bytes of DES (the
 * key's first 8 bytes) over the XOR of the reply payload's 8-byte blocks. Commands whose frame
 * MAC (the 8 bytes CommandControl appends) fails under {@link #frameMacKey} get no answer.
 *
 * <p>Keys: working keys by index in {@link SimReader#workingKeys}, 16 bytes, used as 3DES
 * K1K2K1. A command names its key index (PIN: byte 7; MAC, data and track encryption: byte 6);
 * combined operations use {@link #TRACK_KEY}, {@link #PIN_KEY} and {@link #MAC_KEY}, the indexes
 * that Get_RenewKey loads (its tags 1, 2, 3, each key sent under the master key). A command it
 * cannot carry out (no such key, MAC check failed, bad key check value, printer fault) gets
 * status 02; no card by the end of the wait gets 01, an unreadable swipe 81.
 */
public class CommandModel implements SimReader.Model {

	public static final int TRACK_KEY = 1, PIN_KEY = 2, MAC_KEY = 3;

	static final int OK = 0x00, TIMEOUT = 0x01, ERROR = 0x02, ACK = 0x80, SWIPE_FAIL = 0x81,
			IC_WAITING = 0x84;

	static final Charset GB2312 = Charset.forName("GB2312");

	/** The frame MAC key preset in the reader (see {@link SwiperModel#frameMacKey}). */
	public byte[] frameMacKey = SimReader.hex(ConstantMacKey.getMacKey(0));

	private final SecureRandom random = new SecureRandom();
	/** The last final reply, for Get_CommReTrans. */
	private byte[] lastReply;

	@Override
	public List<byte[]> handle(SimReader r, SimReader.Command c) {
		List<byte[]> out = new ArrayList<>();
		if (frameMacKey != null && !c.macOk(frameMacKey)) {
			return out;
		}
		byte[] fin;
		try {
			fin = answer(r, c, out);
		} catch (RuntimeException e) {
			fin = r.reply(c, ERROR, new byte[0]);
		}
		if (fin != null) {
			if (!c.is(0x09, 0x09)) {
				lastReply = fin;
			}
			out.add(fin);
		}
		List<byte[]> macd = new ArrayList<>();
		for (byte[] p : out) {
			macd.add(withMac(r, p));
		}
		return macd;
	}

	/** The final reply; acks and interim replies go into {@code before}. */
	private byte[] answer(SimReader r, SimReader.Command c, List<byte[]> before) {
		byte[] d = c.data;
		switch (c.c1 << 8 | c.c2) {
		case 0x0200: // Get_PsamNo: PSAM number 8, terminal serial 10
			return r.reply(c, OK, concat(SimReader.hex(r.psamNo), serial10(r)));
		case 0x0280: // Get_ExtPsamNo: as 02 00, then the firmware version with its length
			return r.reply(c, OK, concat(SimReader.hex(r.psamNo), serial10(r), lv(r.firmware.getBytes())));
		case 0x0212: // Get_VendorTerID
			return r.reply(c, OK, concat(lv(r.vendorId.getBytes()), lv(r.terminalId.getBytes())));
		case 0x0211: { // Get_RenewVendorTerID: vendor and terminal ID, each with its length
			int n = d[0] & 0xFF;
			r.vendorId = new String(d, 1, n);
			r.terminalId = new String(d, 2 + n, d[1 + n] & 0xFF);
			return r.reply(c, OK, new byte[0]);
		}
		case 0x0202: { // Get_PsamRandom
			byte[] rnd = new byte[d[0] & 0xFF];
			random.nextBytes(rnd);
			return r.reply(c, OK, rnd);
		}
		case 0x0300: // Get_CardNo: the card number in ASCII
			return r.cardStatus() != OK ? r.reply(c, r.cardStatus(), new byte[0])
					: r.reply(c, OK, r.card.pan.getBytes());
		case 0x0301: // Get_CardTrack: tracks 2 and 3 in BCD split by FF, then the PAN block
			return r.cardStatus() != OK ? r.reply(c, r.cardStatus(), new byte[0])
					: r.reply(c, OK, concat(tracks(r.card), panBlock(r.card.pan)));
		case 0x0207: { // Get_EncTrack: the tracks under key [byte 6], then the PAN block
			if (r.cardStatus() != OK) {
				return r.reply(c, r.cardStatus(), new byte[0]);
			}
			return r.reply(c, OK, concat(des3(true, r.workingKey(d[0]), tracks(r.card)), panBlock(r.card.pan)));
		}
		case 0x0205: { // Get_PIN: key index, then a prompt and the account number, each with length
			int at = 2; // slot, key index
			at += 1 + (d[at] & 0xFF);
			String account = new String(d, at + 1, d[at] & 0xFF);
			if (account.isEmpty() && r.card != null) {
				account = r.card.pan;
			}
			return r.pin == null ? r.reply(c, TIMEOUT, new byte[0])
					: r.reply(c, OK, pinBlock(r.pin, r.workingKey(d[1]), panBlock(account)));
		}
		case 0x0206: { // Get_MAC (mode 0) and Get_CheckMAC (mode 1): key index, mode, source,
			// message with its length, [8-byte block: the folded message], [MAC to check]; the
			// MAC is 3DES of the message's fold XOR the block, whichever field carries it
			int at = 3 + 1 + (d[3] & 0xFF);
			byte[] fold = xorFold(Arrays.copyOfRange(d, 4, at));
			for (int i = 0; i < 8 && at + i < d.length; i++) {
				fold[i] ^= d[at + i];
			}
			byte[] mac = des3(true, r.workingKey(d[0]), fold);
			if (d[1] == 0) {
				return r.reply(c, OK, mac);
			}
			return r.reply(c, Arrays.equals(mac, Arrays.copyOfRange(d, at + 8, at + 16)) ? OK : ERROR,
					new byte[0]);
		}
		case 0x0204: { // Get_DataEnc: key index, 0 encrypts / 1 decrypts, data with its length
			byte[] data = Arrays.copyOfRange(d, 3, 3 + (d[2] & 0xFF));
			return r.reply(c, OK, des3(d[1] == 0, r.workingKey(d[0]), data));
		}
		case 0x0210: // Get_RenewKey
			return r.reply(c, renewKeys(r, r.masterKey, d), new byte[0]);
		case 0x0208: // Get_ConOperator
			return conOper(r, c);
		case 0x0288: // Get_ExtConOperator
			before.add(r.reply(c, ACK, new byte[0]));
			return conOper(r, c);
		case 0x0293: // Get_ExtCtrlConOperator
			before.add(r.reply(c, ACK, new byte[0]));
			return extCtrlConOper(r, c, serial10(r));
		case 0x0287: // Get_UserInput: operation, 3 layout bytes, prompt and limits with lengths
			before.add(r.reply(c, ACK, new byte[0]));
			r.displayed.add(new String(d, 5, d[4] & 0xFF, GB2312));
			return entry(r, c);
		case 0x0C00: // Get_Cash
			before.add(r.reply(c, ACK, new byte[0]));
			return entry(r, c);
		case 0x0D00: // Cmd_Display: the text alone
			before.add(r.reply(c, ACK, new byte[0]));
			r.displayed.add(new String(d, GB2312));
			return r.reply(c, OK, new byte[0]);
		case 0x0B00: // Get_PtrState
			return r.reply(c, OK, new byte[] { (byte) r.printerStatus });
		case 0x0B01: // Set_PtrData: packet no.|count, density, then items: style, length, text
			if (r.printerStatus != 0) {
				return r.reply(c, ERROR, new byte[0]);
			}
			for (int i = 0, at = 3; i < (d[2] & 0xFF); i++) {
				int n = d[at + 1] & 0xFF;
				r.printed.add(Arrays.copyOfRange(d, at + 2, at + 2 + n));
				at += 2 + n;
			}
			return r.reply(c, OK, new byte[0]);
		case 0x0907: // Get_CommExit
			return r.reply(c, OK, new byte[0]);
		case 0x0908: // Get_CommBattery
			return r.reply(c, OK, new byte[] { (byte) r.battery });
		case 0x0909: // Get_CommReTrans: the last final reply again
			return lastReply != null ? lastReply : r.reply(c, ERROR, new byte[0]);
		case 0x090A: // Get_UpdataStandby / updateHomeScreen: type, text with its length
			r.displayed.add(new String(d, 2, d[1] & 0xFF, GB2312));
			return r.reply(c, OK, new byte[0]);
		case 0x02FF: // Get_ThroughOrders: channel, order, data; the sub-device on the channel
			// answers with the order and echoes the data
			return r.reply(c, OK, Arrays.copyOfRange(d, 1, d.length));
		case 0x091B: // getTerminalType: type, then three flag bytes (no optional fields)
			return r.reply(c, OK, new byte[] { (byte) r.deviceType, 0, 0, 0 });
		case 0x0922: // updateTerminalParameters: group, type, value
			r.parameters.put(String.format("%02X%02X", d[0], d[1]), Arrays.copyOfRange(d, 2, d.length));
			return r.reply(c, OK, new byte[0]);
		case 0x0923: // secondIssuanceRe
			return secondIssuance(r, c);
		case 0x02A0: // statEmvSwiper
			return emvSwiper(r, c, before);
		default:
			return r.reply(c, ERROR, new byte[0]);
		}
	}

	/** The holder's keyed entry: user input or a cash amount, in ASCII. */
	private static byte[] entry(SimReader r, SimReader.Command c) {
		return r.entry == null ? r.reply(c, TIMEOUT, new byte[0]) : r.reply(c, OK, r.entry.getBytes());
	}

	/**
	 * Combined operation: operation type, then three blocks with lengths. Reply: [card number
	 * with length for types 2, 3], encrypted tracks with length, [PIN block unless type 0], PSAM
	 * number 8, terminal serial 10, MAC 8 over all before it.
	 */
	private byte[] conOper(SimReader r, SimReader.Command c) {
		int type = c.data[0];
		if (r.cardStatus() != OK) {
			return r.reply(c, r.cardStatus(), new byte[0]);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		if (type == 2 || type == 3) {
			o.writeBytes(lv(r.card.pan.getBytes()));
		}
		o.writeBytes(lv(des3(true, r.workingKey(TRACK_KEY), tracks(r.card))));
		if (type != 0) {
			o.writeBytes(pinBlock(r.pin, r.workingKey(PIN_KEY), panBlock(r.card.pan)));
		}
		o.writeBytes(concat(SimReader.hex(r.psamNo), serial10(r)));
		o.writeBytes(des3(true, r.workingKey(MAC_KEY), xorFold(o.toByteArray())));
		return r.reply(c, OK, o.toByteArray());
	}

	/**
	 * Controlled combined operation: serial, flag, key id, mode, algorithm, then IV, display text
	 * and MAC data with lengths. The reply's first byte echoes the flag: 08 adds the encrypted
	 * card number, 20 gives the tracks in the clear instead of encrypted. Then PIN, PSAM number,
	 * terminal serial (as the reader model gives it) and MAC, each with its length.
	 */
	static byte[] extCtrlConOper(SimReader r, SimReader.Command c, byte[] serial) {
		byte[] d = c.data;
		int type = d[0], flag = d[1];
		int at = 5;
		at += 1 + (d[at] & 0xFF);
		r.displayed.add(new String(d, at + 1, d[at] & 0xFF, GB2312));
		if (r.cardStatus() != OK) {
			return r.reply(c, r.cardStatus(), new byte[0]);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(flag);
		if (type == 2 || type == 3) {
			o.writeBytes(lv(r.card.pan.getBytes()));
		}
		if ((flag & 0x08) != 0) {
			o.writeBytes(lv(des3(true, r.workingKey(TRACK_KEY), r.card.pan.getBytes())));
		}
		byte[] tracks = tracks(r.card);
		o.writeBytes(lv((flag & 0x20) != 0 ? tracks : des3(true, r.workingKey(TRACK_KEY), tracks)));
		if (type != 0) {
			o.writeBytes(lv(pinBlock(r.pin, r.workingKey(PIN_KEY), panBlock(r.card.pan))));
		}
		o.writeBytes(lv(SimReader.hex(r.psamNo)));
		o.writeBytes(lv(serial));
		o.writeBytes(lv(des3(true, r.workingKey(MAC_KEY), xorFold(o.toByteArray()))));
		return r.reply(c, OK, o.toByteArray());
	}

	/** Tags 1, 2, 3 load working keys 1, 2, 3: 16 bytes under the master key, [4-byte check]. */
	static int renewKeys(SimReader r, byte[] master, byte[] d) {
		List<byte[]> keys = new ArrayList<>();
		int at = 2;
		for (int i = 0; i < (d[1] & 0xFF); i++) {
			int n = d[at + 1] & 0xFF;
			byte[] v = Arrays.copyOfRange(d, at + 2, at + 2 + n);
			byte[] key = des3(false, master, Arrays.copyOf(v, 16));
			if (n > 16 && !Arrays.equals(Arrays.copyOfRange(v, 16, n),
					Arrays.copyOf(des3(true, key, new byte[8]), n - 16))) {
				return ERROR;
			}
			keys.add(new byte[] { d[at] });
			keys.add(key);
			at += 2 + n;
		}
		for (int i = 0; i < keys.size(); i += 2) {
			r.workingKeys.put((int) keys.get(i)[0], keys.get(i + 1));
		}
		return OK;
	}

	/**
	 * Issuer data back to the IC card: [2 bytes] then TLV. Reply: result (0 done), script
	 * results with their length (per issuer script 71/72: 20 and its 4-byte 9F18 ID, or zeros).
	 */
	private static byte[] secondIssuance(SimReader r, SimReader.Command c) {
		if (r.card == null || !r.card.ic) {
			return r.reply(c, 0x86, new byte[0]);
		}
		ByteArrayOutputStream scripts = new ByteArrayOutputStream();
		byte[] d = c.data;
		for (int at = 2; at + 1 < d.length;) {
			int tag = d[at] & 0xFF, len = d[at + 1] & 0xFF;
			if (tag == 0x71 || tag == 0x72) {
				byte[] id = new byte[4];
				byte[] v = Arrays.copyOfRange(d, at + 2, at + 2 + len);
				for (int i = 0; i + 6 < v.length + 1; i++) {
					if ((v[i] & 0xFF) == 0x9F && v[i + 1] == 0x18 && v[i + 2] == 4) {
						id = Arrays.copyOfRange(v, i + 3, i + 7);
						break;
					}
				}
				scripts.write(0x20);
				scripts.writeBytes(id);
			}
			at += 2 + len;
		}
		return r.reply(c, OK, concat(new byte[] { 0 }, lv(scripts.toByteArray())));
	}

	/**
	 * IC / magstripe transaction: 80 ack, 84 for an IC card, then control bits 4 (tracks in the
	 * clear with PAN, MAC; card number, PSAM number, serial), card type (1 IC, 0 magstripe),
	 * card number, tracks + PAN block, [PIN block when mode &amp; 0F], [IC: data length 2,
	 * sequence number, CVM 3, field 55 with a 2-byte length], PSAM number, serial, MAC.
	 */
	private byte[] emvSwiper(SimReader r, SimReader.Command c, List<byte[]> before) {
		before.add(r.reply(c, ACK, new byte[0]));
		if (r.cardStatus() != OK) {
			return r.reply(c, r.cardStatus(), new byte[0]);
		}
		int mode = c.data[0];
		SimReader.Card card = r.card;
		if (card.ic) {
			before.add(r.reply(c, IC_WAITING, new byte[0]));
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] { 0x12, 0x38, 0, 0 });
		o.write(card.ic ? 1 : 0);
		if (mode == 2 || mode == 3) {
			o.writeBytes(lv(card.pan.getBytes()));
		}
		o.writeBytes(lv(card.pan.getBytes()));
		o.writeBytes(lv(concat(tracks(card), panBlock(card.pan))));
		if ((mode & 0x0F) != 0) {
			o.writeBytes(lv(pinBlock(r.pin, r.workingKey(PIN_KEY), panBlock(card.pan))));
		}
		if (card.ic) {
			byte[] cvm = (mode & 0x0F) != 0 ? new byte[] { 0x02, 0x03, 0x00 }
					: new byte[] { 0x1F, 0x03, 0x02 };
			byte[] ic = concat(lv(new byte[] { (byte) card.sequence }), cvm, len2(card.field55), card.field55);
			o.writeBytes(len2(ic));
			o.writeBytes(ic);
		}
		o.writeBytes(lv(SimReader.hex(r.psamNo)));
		o.writeBytes(lv(serial10(r)));
		o.writeBytes(lv(des3(true, r.workingKey(MAC_KEY), xorFold(o.toByteArray()))));
		return r.reply(c, OK, o.toByteArray());
	}

	static byte[] withMac(SimReader r, byte[] payload) {
		if (r.replyMacKey == null) {
			return payload;
		}
		return concat(payload, Arrays.copyOf(SimCrypto.encrypt(Arrays.copyOf(r.replyMacKey, 8), xorFold(payload)), 4));
	}

	private static byte[] serial10(SimReader r) {
		String s = "0000000000" + r.terminalSerial;
		return s.substring(s.length() - 10).getBytes();
	}
}
