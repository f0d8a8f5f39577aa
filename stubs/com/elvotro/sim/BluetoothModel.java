package com.elvotro.sim;

import static com.elvotro.sim.SimCrypto.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

/**
 * Stand-in for the card reader (a device): the reply layouts of the reader model that the
 * Bluetooth controllers drive, and ITCommunicationManager on either link (Bluetooth or the audio
 * jack), one case per command (C1 C2), built from the reader's state and
 * the command's data. Commands that wait for the card holder first answer 80 (ack), then the
 * progress statuses a real reader sends (84 IC card in, 8B / 8A contactless card in, 88 PIN),
 * then the final reply.
 *
 * <p>Keys: working keys by index in {@link SimReader#workingKeys}, 16 bytes, used as 3DES
 * K1K2K1; {@link #TRACK_KEY}, {@link #PIN_KEY} and {@link #MAC_KEY} are the indexes Get_RenewKey
 * loads (its tags 1, 2, 3, each sent under a master key). Track data is track 2, then track 3,
 * each in BCD (= as D, an odd end padded with F) and encrypted on its own.
 */
public class BluetoothModel implements SimReader.Model {

	public static final int TRACK_KEY = 1, PIN_KEY = 2, MAC_KEY = 3;

	static final int OK = 0x00, TIMEOUT = 0x01, ERROR = 0x02, ACK = 0x80, SWIPE_FAIL = 0x81,
			IC_WAITING = 0x84, IC_FAILED = 0x87, PIN_WAITING = 0x88, NFC_WAITING = 0x8B,
			NFC_WAITING_OLD = 0x8A, NFC_FAILED = 0x8C, EMPTY = 0x96;

	static final Charset GB2312 = Charset.forName("GB2312");

	// ---- the reader's firmware line and settings ----
	/**
	 * I21 / i36 firmware: 02 A0 is answered in the layout statEmvSwiperI21 and statEmvSwiperi36
	 * read, 0D 00 (display seconds, text) with the text shown. Older firmware (false): 02 A0 in the
	 * layout statEmvSwiper reads, and 0D 00 (text) is acked.
	 */
	public boolean i21 = true;
	/** The reader is set to send tracks in the clear (padded to whole blocks) where its layout has the encrypted tracks. */
	public boolean encryptTracks = true;
	/** Firmware of the HAN_YIN customer: 02 00 puts the terminal serial ahead as a 20-byte CSN. */
	public boolean hanYin;
	/** The MAC command (02 06) takes an IV after the key id, as calculateMac sends it. */
	public boolean macWithIv;
	/** The card holder presses cancel while the reader waits for a card: it answers with the exit echo 09 07. */
	public boolean holderCancels;
	/**
	 * Contactless trades in 02 A0's older layout, in the reader's offline mode: the card type
	 * carries bit 10, then the result: 1 the trade goes online, 3 approved offline (kept for
	 * upload). 0: online mode.
	 */
	public int nfcOfflineResult;
	/** Longest chunk of IC card data in one 02 B0 reply. */
	public int icDetailChunk = 300;

	private final SecureRandom random = new SecureRandom();

	@Override
	public List<byte[]> handle(SimReader r, SimReader.Command c) {
		List<byte[]> out = new ArrayList<>();
		try {
			byte[] fin = answer(r, c, out);
			if (fin != null) {
				out.add(fin);
			}
		} catch (RuntimeException e) {
			out.add(r.reply(c, ERROR, new byte[0]));
		}
		return out;
	}

	/** The final reply; acks and progress replies go into {@code before}. */
	private byte[] answer(SimReader r, SimReader.Command c, List<byte[]> before) {
		byte[] d = c.data;
		switch (c.c1 << 8 | c.c2) {
		case 0x0200: // KSN: [HAN_YIN: 20-byte CSN], the KSN, then the 7-byte firmware version
			return r.reply(c, OK, concat(hanYin ? ascii(r.terminalSerial, 20) : new byte[0], SimReader.hex(r.ksn),
					ascii(r.firmware, 7)));
		case 0x0280: // PSAM number 8, terminal serial 10, firmware version with its length
			return r.reply(c, OK, concat(SimReader.hex(r.psamNo), ascii(r.terminalSerial, 10),
					lv(r.firmware.getBytes(StandardCharsets.US_ASCII))));
		case 0x0212: // vendor ID and terminal ID, each with its length
			return r.reply(c, OK, concat(lv(r.vendorId.getBytes(StandardCharsets.US_ASCII)),
					lv(r.terminalId.getBytes(StandardCharsets.US_ASCII))));
		case 0x0211: { // new vendor ID and terminal ID, each with its length
			int n = d[0] & 0xFF;
			r.vendorId = new String(d, 1, n, StandardCharsets.US_ASCII);
			r.terminalId = new String(d, 2 + n, d[1 + n] & 0xFF, StandardCharsets.US_ASCII);
			return r.reply(c, OK, new byte[0]);
		}
		case 0x0202: { // random of the length asked
			byte[] rnd = new byte[d[0] & 0xFF];
			random.nextBytes(rnd);
			return r.reply(c, OK, rnd);
		}
		case 0x0205: { // PIN: mode, key index, prompt and account number with lengths, 8 bytes
			int at = 2;
			r.displayed.add(new String(d, at + 1, d[at] & 0xFF, GB2312));
			at += 1 + (d[at] & 0xFF);
			String account = new String(d, at + 1, d[at] & 0xFF, StandardCharsets.US_ASCII);
			if (account.isEmpty() && r.card != null) {
				account = r.card.pan;
			}
			return r.pin == null ? r.reply(c, TIMEOUT, new byte[0])
					: r.reply(c, OK, pinBlock(r.pin, r.workingKey(d[1]), panBlock(account)));
		}
		case 0x0206: // MAC (byte 1 = 0) or MAC check (1)
			return mac(r, c);
		case 0x0204: // encrypt: mode, key index, data with its length, then 8 bytes of IV
		case 0x0222: { // decrypt, the same layout
			byte[] data = Arrays.copyOfRange(d, 3, 3 + (d[2] & 0xFF));
			byte[] iv = Arrays.copyOf(Arrays.copyOfRange(d, 3 + data.length, d.length), 8);
			return r.reply(c, OK, cbc(c.c2 == 0x04, r.workingKey(d[1]), iv, data));
		}
		case 0x0207: // encrypted tracks: key index, source, account with its length; tracks, PAN block
			return r.cardStatus() != OK ? r.reply(c, r.cardStatus(), new byte[0])
					: r.reply(c, OK, concat(des3(true, r.workingKey(d[0]), tracks(r.card)), panBlock(r.card.pan)));
		case 0x0210: // working keys under a master key
			return r.reply(c, renewKeys(r, d), new byte[0]);
		case 0x0220: // PIN block translation
			return transPin(r, c);
		case 0x02A0: // card transaction
			return i21 ? i21Swiper(r, c, before) : swiper(r, c, before);
		case 0x02B0: // the inserted IC card's data in chunks: 80 while more follows, 00 for the last
			return icDetail(r, c, before);
		case 0x0293: // controlled combined operation, in CommandModel's layout with this reader's serial
			before.add(r.reply(c, ACK, new byte[0]));
			return CommandModel.extCtrlConOper(r, c, ascii(r.terminalSerial, 10));
		case 0x02FF: // pass-through: the sub-device on the channel answers with the order and echoes the data
			return r.reply(c, OK, Arrays.copyOfRange(d, 1, d.length));
		case 0x0300: // card number in ASCII, after the reader has acked the wait
			before.add(r.reply(c, ACK, new byte[0]));
			return r.cardStatus() != OK ? r.reply(c, r.cardStatus(), new byte[0])
					: r.reply(c, OK, r.card.pan.getBytes(StandardCharsets.US_ASCII));
		case 0x0301: // tracks 2 and 3 in BCD split by FF, then the PAN block
			return r.cardStatus() != OK ? r.reply(c, r.cardStatus(), new byte[0])
					: r.reply(c, OK, concat(tracks(r.card), panBlock(r.card.pan)));
		case 0x0401: // records of an IC card, from the index asked
			return icRecords(r, c, before);
		case 0x0907: // exit
			return r.reply(c, OK, new byte[0]);
		case 0x090A: // home screen / standby: type, text with its length
			r.displayed.add(new String(d, 2, d[1] & 0xFF, GB2312));
			return r.reply(c, OK, new byte[0]);
		case 0x091B: // terminal type: type, 0, field mask, 0, then the fields the mask names
			return r.reply(c, OK, terminalType(r));
		case 0x0922: // terminal parameter: group, type, value
			r.parameters.put(String.format("%02X%02X", d[0], d[1]), Arrays.copyOfRange(d, 2, d.length));
			return r.reply(c, OK, new byte[0]);
		case 0x0923: // issuer data back to the IC card
			return secondIssuance(r, c);
		case 0x0926: { // master keys: count, then index, length, key in the clear
			for (int i = 0, at = 1; i < (d[0] & 0xFF); i++) {
				byte[] k = Arrays.copyOfRange(d, at + 2, at + 2 + (d[at + 1] & 0xFF));
				masterKey(r, d[at], k);
				at += 2 + k.length;
			}
			return r.reply(c, OK, new byte[0]);
		}
		case 0x0937: { // master keys, index, length, key, one after another; the check value of each
			ByteArrayOutputStream kcv = new ByteArrayOutputStream();
			for (int at = 0; at < d.length;) {
				byte[] k = Arrays.copyOfRange(d, at + 2, at + 2 + (d[at + 1] & 0xFF));
				masterKey(r, d[at], k);
				kcv.writeBytes(Arrays.copyOf(des3(true, k, new byte[8]), 4));
				at += 2 + k.length;
			}
			return r.reply(c, OK, kcv.toByteArray());
		}
		case 0x0931: { // set the clock: 7 BCD bytes yyyyMMddHHmmss
			try {
				Date set = clockFormat().parse(SimReader.hex(d, 0, 7));
				r.clockOffsetMillis = set.getTime() - System.currentTimeMillis();
			} catch (java.text.ParseException e) {
				return r.reply(c, ERROR, new byte[0]);
			}
			return r.reply(c, OK, new byte[0]);
		}
		case 0x0932: // the clock, 7 BCD bytes
			return r.reply(c, OK, SimReader.hex(clockFormat().format(new Date(System.currentTimeMillis()
					+ r.clockOffsetMillis))));
		case 0x0933: // save a parameter: id, value
			r.parameters.put(String.format("%02X", d[0]), Arrays.copyOfRange(d, 1, d.length));
			return r.reply(c, OK, new byte[0]);
		case 0x0934: { // read a parameter: id; the value
			byte[] v = r.parameters.get(String.format("%02X", d[0]));
			return v == null ? r.reply(c, ERROR, new byte[0]) : r.reply(c, OK, v);
		}
		case 0x0936: // an 8-byte key: the list entry it starts; else initialize the store
			if (d.length >= 8) {
				for (byte[] e : r.storedList) {
					if (Arrays.equals(Arrays.copyOf(e, 8), Arrays.copyOf(d, 8))) {
						return r.reply(c, OK, e);
					}
				}
				return r.reply(c, ERROR, new byte[0]);
			}
			r.storedList.clear();
			r.parameters.clear();
			return r.reply(c, OK, new byte[0]);
		case 0x0939: { // checksum of the firmware: CRC32
			CRC32 crc = new CRC32();
			crc.update(r.firmware.getBytes(StandardCharsets.US_ASCII));
			long v = crc.getValue();
			return r.reply(c, OK, new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
		}
		case 0x0941: { // offline trade record [index]: serial, CVM, field 55
			int i = d[0] & 0xFF;
			if (i >= r.offlineTrades.size()) {
				return r.reply(c, EMPTY, new byte[0]);
			}
			SimReader.Card t = r.offlineTrades.get(i);
			return r.reply(c, OK, concat(lv(new byte[] { (byte) t.sequence }), cvm(), len2(t.field55), t.field55));
		}
		case 0x0B01: // print: packet no.|count, amount, then items: style, length, text
			for (int i = 0, at = 3; i < (d[2] & 0xFF); i++) {
				int n = d[at + 1] & 0xFF;
				r.printed.add(Arrays.copyOfRange(d, at + 2, at + 2 + n));
				at += 2 + n;
			}
			return r.reply(c, OK, new byte[0]);
		case 0x0D00: // display
			if (!i21) {
				r.displayed.add(new String(d, GB2312));
				return r.reply(c, ACK, new byte[0]);
			}
			byte[] text = Arrays.copyOfRange(d, 1, d.length);
			r.displayed.add(new String(text, GB2312));
			return r.reply(c, OK, text);
		default:
			return r.reply(c, ERROR, new byte[0]);
		}
	}

	/** Terminal type code, 0, field mask (KSN, firmware version, PSAM number, key flags), 0, fields. */
	private static byte[] terminalType(SimReader r) {
		int keys = (r.masterKey != null ? 1 : 0) | (r.workingKeys.containsKey(PIN_KEY) ? 2 : 0)
				| (r.workingKeys.containsKey(MAC_KEY) ? 4 : 0) | (r.workingKeys.containsKey(TRACK_KEY) ? 8 : 0);
		byte[] psam = SimReader.hex(r.psamNo);
		return concat(new byte[] { (byte) r.deviceType, 0, (byte) 0xC3, 0 }, lv(SimReader.hex(r.ksn)),
				lv(r.firmware.getBytes(StandardCharsets.US_ASCII)),
				concat(new byte[] { (byte) (psam.length + 2), (byte) 0x90, 0x00 }, psam), new byte[] { (byte) keys });
	}

	private static void masterKey(SimReader r, byte index, byte[] k) {
		if (index == 0) {
			r.masterKey = k;
		} else {
			r.masterKeys.put((int) index, k);
		}
	}

	/** Tags 1, 2, 3 load working keys 1, 2, 3 as {@link CommandModel} does, under master key [byte 0]. */
	private static int renewKeys(SimReader r, byte[] d) {
		byte[] master = d[0] == 0 ? r.masterKey : r.masterKeys.get((int) d[0]);
		return master == null ? ERROR : CommandModel.renewKeys(r, master, d);
	}

	/**
	 * Key index, 0 (MAC) or 1 (check), source, a block with its length (folded into the
	 * message), the message (its 8-byte XOR fold, or the whole message), [the MAC to check]. The
	 * MAC is 3DES under the working key over the fold. With {@link #macWithIv} the block is the
	 * key index, and an IV with its length follows it, XORed into the fold.
	 */
	private byte[] mac(SimReader r, SimReader.Command c) {
		byte[] d = c.data;
		int at = 3;
		byte[] block = Arrays.copyOfRange(d, at + 1, at + 1 + (d[at] & 0xFF));
		at += 1 + block.length;
		byte[] fold = xorFold(block);
		int keyIndex = d[0];
		if (macWithIv) {
			keyIndex = block[0];
			fold = Arrays.copyOf(Arrays.copyOfRange(d, at + 1, at + 1 + (d[at] & 0xFF)), 8);
			at += 1 + (d[at] & 0xFF);
		}
		byte[] message = xorFold(Arrays.copyOfRange(d, at, d[1] == 1 ? d.length - 8 : d.length));
		for (int i = 0; i < 8; i++) {
			fold[i] ^= message[i];
		}
		byte[] mac = des3(true, r.workingKey(keyIndex), fold);
		if (d[1] != 1) {
			return r.reply(c, OK, mac);
		}
		return r.reply(c, Arrays.equals(mac, Arrays.copyOfRange(d, d.length - 8, d.length)) ? OK : ERROR, new byte[0]);
	}

	/**
	 * Length 2, the splitter and the PIN block, each with a length byte. The block comes under
	 * the session key that the splitter gives with the reader's KSN (3DES of the splitter under
	 * KSN|KSN; DES CBC); the reply is the clear block under the PIN key.
	 */
	private byte[] transPin(SimReader r, SimReader.Command c) {
		byte[] d = c.data;
		int n = d[0] & 0xFF;
		byte[] splitter = Arrays.copyOfRange(d, 1, 1 + n);
		int m = d[1 + n] & 0xFF;
		if (2 + n + m != d.length) {
			return r.reply(c, ERROR, new byte[0]); // the length does not match the fields
		}
		byte[] block = Arrays.copyOfRange(d, 2 + n, 2 + n + m);
		byte[] ksn = SimReader.hex(r.ksn);
		byte[] session = des3(true, concat(ksn, ksn), splitter);
		byte[] clear = cbc(false, session, new byte[8], block);
		return r.reply(c, OK, des3(true, r.workingKey(PIN_KEY), clear));
	}

	// ---- card transactions ----

	/** The command's 4 flag bytes (after the mode byte) and the POS random (offset 15, with its length). */
	private static byte[] flags(SimReader.Command c) {
		return Arrays.copyOfRange(c.data, 1, 5);
	}

	private static byte[] posRandom(SimReader.Command c) {
		return Arrays.copyOfRange(c.data, 16, 16 + (c.data[15] & 0xFF));
	}

	/**
	 * Acks, then the card's progress statuses; false when the final reply is a status the card
	 * gives (none, failed, holder's cancel), already added to {@code before}.
	 */
	private boolean cardReady(SimReader r, SimReader.Command c, List<byte[]> before, int nfcWaiting) {
		before.add(r.reply(c, ACK, new byte[0]));
		if (holderCancels) {
			before.add(exitEcho(r));
			return false;
		}
		SimReader.Card card = r.card;
		if (card == null) {
			before.add(r.reply(c, TIMEOUT, new byte[0]));
			return false;
		}
		if (card.ic || card.contactless) {
			before.add(r.reply(c, card.contactless ? nfcWaiting : IC_WAITING, new byte[0]));
		}
		if (card.unreadable) {
			before.add(card.contactless ? r.reply(c, NFC_FAILED, new byte[0])
					: card.ic ? r.reply(c, IC_FAILED, new byte[0]) : r.reply(c, SWIPE_FAIL, new byte[0]));
			if (!card.ic && !card.contactless) {
				before.add(r.reply(c, TIMEOUT, new byte[0])); // the holder swipes no more
			}
			return false;
		}
		return true;
	}

	/** The reply a reader sends when the holder cancels: the exit command's echo, status 00. */
	private static byte[] exitEcho(SimReader r) {
		return new byte[] { r.version, 0x09, 0x07, OK, 0, 0 };
	}

	/** Tracks for the reply: encrypted under the track key, or in the clear padded to blocks. */
	private byte[][] trackBlocks(SimReader r, boolean clear) {
		byte[] t2 = bcd(r.card.track2()), t3 = bcd(r.card.track3());
		if (clear) {
			return new byte[][] { t2, t3 };
		}
		if (!encryptTracks) {
			return new byte[][] { pad(t2), pad(t3) };
		}
		return new byte[][] { des3(true, r.workingKey(TRACK_KEY), t2), des3(true, r.workingKey(TRACK_KEY), t3) };
	}

	/** Encrypted lengths in bytes, original lengths in digits (track 1 none). */
	private static byte[] lengths(byte[][] t) {
		return new byte[] { 0, (byte) t[0].length, (byte) t[1].length };
	}

	private static byte[] digits(SimReader.Card card) {
		return new byte[] { 0, (byte) card.track2().length(), (byte) card.track3().length() };
	}

	/**
	 * I21 / i36 layout: the command's flag bytes, the card type (0 magstripe, 1 IC, 3
	 * contactless), then per type. Byte 0 bit 0 of the flags: the POS sent a random and the
	 * reader adds 4 of its own, else 8. The random follows the track data, or (flags byte 3 bit
	 * 1) comes as a block of its own. The MAC is 3DES under the MAC key over the fold of the track
	 * data, the reader's random and the POS random.
	 */
	private byte[] i21Swiper(SimReader r, SimReader.Command c, List<byte[]> before) {
		if (!cardReady(r, c, before, NFC_WAITING)) {
			return null;
		}
		SimReader.Card card = r.card;
		byte[] f = flags(c);
		byte[] own = new byte[(f[0] & 0x01) != 0 ? 4 : 8];
		random.nextBytes(own);
		boolean randomBlock = (f[3] & 0x02) != 0, clear = (f[0] & 0x10) != 0;
		byte[][] t = trackBlocks(r, clear);
		byte[] tracks = concat(t[0], t[1]);
		byte[] cardData = randomBlock || clear ? tracks : concat(tracks, own);
		byte[] mac = Arrays.copyOf(des3(true, r.workingKey(MAC_KEY), xorFold(concat(tracks, own, posRandom(c)))), 8);
		byte[] expiry = card.expiry.getBytes(StandardCharsets.US_ASCII);
		byte[] cardNo = card.pan.getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(f);
		int type = card.contactless ? 3 : card.ic ? 1 : 0;
		o.write(type);
		if (type == 3) { // online: track data with the random, then the fields
			o.writeBytes(lv(concat(tracks, own)));
		} else {
			o.writeBytes(lv(cardData));
			if (randomBlock) {
				o.writeBytes(lv(own));
			}
		}
		if ((f[0] & 0x80) != 0) {
			o.writeBytes(lengths(t));
		}
		if ((f[0] & 0x08) != 0) {
			o.writeBytes(digits(card));
		}
		o.writeBytes(expiry);
		o.writeBytes(lv(cardNo));
		if ((f[0] & 0x20) == 0) {
			o.writeBytes(panBlock(card.pan));
		}
		if (type == 3) {
			o.writeBytes(concat(lv(new byte[] { (byte) card.sequence }), cvm(), len2(card.field55), card.field55,
					lv(SimReader.hex(r.psamNo))));
			if ((f[1] & 0x20) != 0) {
				o.writeBytes(lv(ascii(r.terminalSerial, 10)));
			}
			if ((f[0] & 0x02) != 0) {
				o.writeBytes(mac);
			}
			return r.reply(c, OK, o.toByteArray());
		}
		if (type == 1) {
			o.writeBytes(concat(lv(new byte[] { (byte) card.sequence }), cvm(), len2(card.field55), card.field55));
		}
		o.writeBytes(lv(SimReader.hex(r.ksn)));
		if ((f[0] & 0x02) != 0) {
			o.writeBytes(mac);
		}
		if (type == 1) {
			o.writeBytes(lv(card.holder.getBytes(StandardCharsets.US_ASCII)));
		}
		return r.reply(c, OK, o.toByteArray());
	}

	/**
	 * Older layout (statEmvSwiper): control bits (the command's flag bytes, those the reader
	 * honours), card type (0 magstripe, 1 IC, 3 contactless), then the fields. Mode (command byte
	 * 0) 2 or 3 adds the card number first; mode &amp; 0F adds the PIN block. The MAC is 3DES under
	 * the MAC key over the fold of all before it.
	 */
	private byte[] swiper(SimReader r, SimReader.Command c, List<byte[]> before) {
		if (!cardReady(r, c, before, NFC_WAITING_OLD)) {
			return null;
		}
		SimReader.Card card = r.card;
		int mode = c.data[0];
		byte[] f = flags(c);
		byte[] ctl = { (byte) (f[0] & 0xBA), (byte) (f[1] & 0x38), (byte) (f[2] & 0x04), 0 };
		boolean pan = (ctl[0] & 0x20) == 0, expiry = (ctl[2] & 0x04) != 0;
		byte[][] t = trackBlocks(r, (ctl[0] & 0x10) != 0);
		byte[] trackField = (ctl[0] & 0x10) != 0 ? concat(t[0], new byte[] { (byte) 0xFF }, t[1]) : concat(t[0], t[1]);
		byte[] panField = pan ? panBlock(card.pan) : new byte[0];
		byte[] expiryField = expiry ? card.expiry.getBytes(StandardCharsets.US_ASCII) : new byte[0];
		byte[] cardNo = card.pan.getBytes(StandardCharsets.US_ASCII);
		byte[] pin = (mode & 0x0F) != 0 ? pinBlock(r.pin, r.workingKey(PIN_KEY), panBlock(card.pan)) : new byte[0];
		if (pin.length > 0) {
			before.add(r.reply(c, PIN_WAITING, new byte[0]));
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(ctl);
		int type = card.contactless ? 3 : card.ic ? 1 : 0;
		int offline = type == 3 ? nfcOfflineResult : 0;
		o.write(offline != 0 ? type | 0x10 : type);
		if (offline != 0) {
			o.write(offline);
		}
		if (offline == 3) {
			r.offlineTrades.add(card);
		}
		if (type == 3) {
			if ((ctl[1] & 0x08) != 0) {
				o.writeBytes(lv(cardNo));
			}
			o.writeBytes(lv(concat(trackField, panField, expiryField)));
		} else {
			if (mode == 2 || mode == 3) {
				o.writeBytes(lv(cardNo));
			}
			if ((ctl[1] & 0x08) != 0) {
				o.writeBytes(lv(cardNo));
			}
			o.writeBytes(lv(concat(trackField, panField, expiryField)));
		}
		if ((ctl[0] & 0x80) != 0) {
			o.writeBytes(lv(lengths(t)));
		}
		if ((ctl[0] & 0x08) != 0) {
			o.writeBytes(lv(digits(card)));
		}
		if (type == 3 && offline != 1 || pin.length > 0) { // online in offline mode: only a PIN asked for
			o.writeBytes(lv(pin));
		}
		if (type != 0) {
			byte[] ic = concat(lv(new byte[] { (byte) card.sequence }), cvm(), len2(card.field55), card.field55);
			o.writeBytes(type == 3 ? new byte[2] : len2(ic)); // contactless: the length is skipped
			o.writeBytes(ic);
		}
		if ((ctl[1] & 0x10) != 0) {
			o.writeBytes(lv(SimReader.hex(r.psamNo)));
		}
		if ((ctl[1] & 0x20) != 0) {
			o.writeBytes(lv(ascii(r.terminalSerial, 10)));
		}
		if ((ctl[0] & 0x02) != 0) {
			o.writeBytes(lv(des3(true, r.workingKey(MAC_KEY), xorFold(o.toByteArray()))));
		}
		return r.reply(c, OK, o.toByteArray());
	}

	/** The IC card's data (field 55) in chunks: chunk number 2, then the data. */
	private byte[] icDetail(SimReader r, SimReader.Command c, List<byte[]> before) {
		if (r.card == null || !r.card.ic) {
			return r.reply(c, TIMEOUT, new byte[0]);
		}
		byte[] all = r.card.field55;
		int n = 0;
		for (int at = 0;; at += icDetailChunk, n++) {
			byte[] chunk = Arrays.copyOfRange(all, at, Math.min(all.length, at + icDetailChunk));
			byte[] reply = concat(new byte[] { (byte) (n >> 8), (byte) n }, chunk);
			if (at + icDetailChunk >= all.length) {
				return r.reply(c, OK, reply);
			}
			before.add(r.reply(c, ACK, reply));
		}
	}

	/**
	 * Records of the IC card: kind (command byte 0), start index (1). Reply: 84 card in, then
	 * last-package flag 0, the kind, the count, the record length, the records.
	 */
	private byte[] icRecords(SimReader r, SimReader.Command c, List<byte[]> before) {
		SimReader.Card card = r.card;
		if (card == null || !card.ic) {
			return r.reply(c, TIMEOUT, new byte[0]);
		}
		before.add(r.reply(c, IC_WAITING, new byte[0]));
		if (card.unreadable) {
			before.add(r.reply(c, 0x86, new byte[0]));
			return r.reply(c, TIMEOUT, new byte[0]);
		}
		List<byte[]> recs = card.records.subList(Math.min(c.data[1] & 0xFF, card.records.size()), card.records.size());
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.writeBytes(new byte[] { 0, c.data[0], (byte) recs.size(), (byte) (recs.isEmpty() ? 0 : recs.get(0).length) });
		for (byte[] rec : recs) {
			o.writeBytes(rec);
		}
		return r.reply(c, OK, o.toByteArray());
	}

	/**
	 * Issuer data back to the IC card: the authorization response code (2 characters), then TLV.
	 * Reply: result (0 approved), script results with their length (per issuer script 71/72: 20
	 * and its 4-byte 9F18 ID). The holder's cancel gives the exit echo.
	 */
	private byte[] secondIssuance(SimReader r, SimReader.Command c) {
		if (holderCancels) {
			return exitEcho(r);
		}
		if (r.card == null || !r.card.ic) {
			return r.reply(c, 0x86, new byte[0]);
		}
		byte[] d = c.data;
		ByteArrayOutputStream scripts = new ByteArrayOutputStream();
		for (int at = 2; at + 1 < d.length;) {
			int tag = d[at] & 0xFF, len = d[at + 1] & 0xFF;
			if (tag == 0x71 || tag == 0x72) {
				byte[] v = Arrays.copyOfRange(d, at + 2, at + 2 + len);
				byte[] id = new byte[4];
				for (int i = 0; i + 7 <= v.length; i++) {
					if ((v[i] & 0xFF) == 0x9F && v[i + 1] == 0x18 && v[i + 2] == 4) {
						id = Arrays.copyOfRange(v, i + 3, i + 7);
					}
				}
				scripts.write(0x20);
				scripts.writeBytes(id);
			}
			at += 2 + len;
		}
		int result = d[0] == '0' && d[1] == '0' ? 0 : 1;
		return r.reply(c, OK, concat(new byte[] { (byte) result }, lv(scripts.toByteArray())));
	}

	// ---- the reader's card data ----

	/** CVM results of a trade without PIN: no CVM performed, successful. */
	private static byte[] cvm() {
		return new byte[] { 0x1F, 0x00, 0x02 };
	}

	private static SimpleDateFormat clockFormat() {
		return new SimpleDateFormat("yyyyMMddHHmmss");
	}

	/** ASCII text in a field of n bytes, cut or padded with spaces. */
	static byte[] ascii(String text, int n) {
		byte[] b = Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), n);
		for (int i = text.length(); i < n; i++) {
			b[i] = ' ';
		}
		return b;
	}
}
