package com.elvotro.sim;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the card reader, a device that this project does not rebuild. It holds the
 * reader's state and answers each command payload ({@code 00 C1 C2 T LLhi LLlo data [MAC]})
 * with the reply payloads ({@code ver C1 C2 status LLhi LLlo data}) that the library's parsers
 * read, built from that state and the command's data. The link stand-ins (audio jack,
 * Bluetooth) frame what goes in and out; the {@link Model} decides the reply layouts, since the
 * library's controllers drive different reader models.
 */
public class SimReader {

	/** One reader model: the reply layouts for the commands it knows. */
	public interface Model {
		/** Reply payloads for one command, in the order the reader sends them; none for silence. */
		List<byte[]> handle(SimReader reader, Command command);
	}

	/** A command payload split into its fields. */
	public static final class Command {
		public final byte[] raw;
		public final int c1, c2, type;
		public final byte[] data;
		/** What follows the data: the frame MAC bytes, if any. */
		public final byte[] trailer;

		Command(byte[] raw) {
			this.raw = raw;
			c1 = raw[1] & 0xFF;
			c2 = raw[2] & 0xFF;
			type = raw[3] & 0xFF;
			int len = Math.min(((raw[4] & 0xFF) << 8) | (raw[5] & 0xFF), raw.length - 6);
			data = Arrays.copyOfRange(raw, 6, 6 + len);
			trailer = Arrays.copyOfRange(raw, 6 + len, raw.length);
		}

		public boolean is(int c1, int c2) {
			return this.c1 == c1 && this.c2 == c2;
		}

		/**
		 * Whether the command ends in a good host frame MAC: MAC4 then random4, the MAC being the
		 * first 4 bytes of DES(session, XOR of the 8-byte blocks before it), where session =
		 * encrypt(key, FF 00 random4 AA 55).
		 */
		public boolean macOk(byte[] key) {
			int n = raw.length - 8;
			if (n < 6) {
				return false;
			}
			byte[] session = SimCrypto.encrypt(key, new byte[] { (byte) 0xFF, 0x00, raw[n + 4], raw[n + 5],
					raw[n + 6], raw[n + 7], (byte) 0xAA, 0x55 });
			byte[] mac = SimCrypto.encrypt(session, SimCrypto.xorFold(Arrays.copyOf(raw, n)));
			return Arrays.equals(Arrays.copyOf(mac, 4), Arrays.copyOfRange(raw, n, n + 4));
		}
	}

	/** A card that the run swipes, inserts or taps. */
	public static class Card {
		public String pan = "6222021234567890123";
		public String expiry = "2812";
		public String holder = "ZHANG/SAN";
		public String serviceCode = "220";
		/** Field 55 (EMV TLV) of an IC or contactless card. */
		public byte[] field55 = new byte[0];
		public boolean ic;
		public boolean contactless;
		/** A swipe that the reader cannot read. */
		public boolean unreadable;
		/** PAN sequence number of an IC card. */
		public int sequence = 1;
		/** Records kept on an IC card (e.g. its trade log), each of one length. */
		public final List<byte[]> records = new ArrayList<>();

		public String track1() {
			return "B" + pan + "^" + holder + "^" + expiry + serviceCode + "0000000000";
		}

		public String track2() {
			return pan + "=" + expiry + serviceCode + "0000000000";
		}

		public String track3() {
			return "99" + pan + "=1560000000000000000000000000000000000000";
		}
	}

	// ---- the reader's state ----
	public byte version = 0x01;
	public String ksn = "00000000A1B2C3D4";
	public String terminalSerial = "ELV0000000001";
	public String psamNo = "0102030405060708";
	public String firmware = "vHH1.04";
	public String vendorId = "ELVOTRO";
	public String terminalType = "M35";
	/** Terminal type code that the reader reports in binary replies. */
	public int deviceType = 0x05;
	/** Terminal ID written with the vendor ID (Get_RenewVendorTerID). */
	public String terminalId = "12345678";
	/** Master key and working keys by index, 16 bytes each. */
	public byte[] masterKey = hex("11111111111111112222222222222222");
	public final Map<Integer, byte[]> workingKeys = new HashMap<>();
	/** Further master keys by index (0 is masterKey), loaded by Get_TMK. */
	public final Map<Integer, byte[]> masterKeys = new HashMap<>();
	/** Key the reader MACs its replies with; set by the library's Init(key). */
	public byte[] replyMacKey;
	public final Map<String, byte[]> parameters = new HashMap<>();
	public final List<byte[]> storedList = new ArrayList<>();
	/** Offset of the reader's clock from the host's, set by syncTime. */
	public long clockOffsetMillis;
	public Card card;
	/** Contactless trades the reader approved offline, still to upload. */
	public final List<Card> offlineTrades = new ArrayList<>();
	public String pin = "123456";
	/** What the card holder keys in at a prompt other than the PIN (user input, amount). */
	public String entry = "1000";
	public final List<byte[]> printed = new ArrayList<>();
	public final List<String> displayed = new ArrayList<>();
	public int battery = 80;
	/** Printer state byte: 0 ready, else the fault (e.g. out of paper). */
	public int printerStatus;

	// ---- link behaviour a test can set ----
	/** The reader hears nothing and answers nothing. */
	public volatile boolean silent;
	/** The next reply frame carries a bad check byte. */
	public volatile boolean corruptNextFrame;
	/** Commands heard, in order. */
	public final List<Command> heard = Collections.synchronizedList(new ArrayList<>());

	public Model model;

	public SimReader(Model model) {
		this.model = model;
	}

	/** Answers one command payload with the reply payloads, each still to be framed. */
	public synchronized List<byte[]> handle(byte[] payload) {
		if (silent || payload.length < 6) {
			return Collections.emptyList();
		}
		Command command = new Command(payload);
		heard.add(command);
		List<byte[]> replies = model.handle(this, command);
		return replies == null ? Collections.emptyList() : replies;
	}

	/** A reply payload: {@code ver C1 C2 status LLhi LLlo data}. */
	public byte[] reply(Command command, int status, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(version);
		out.write(command.c1);
		out.write(command.c2);
		out.write(status);
		out.write(data.length >> 8);
		out.write(data.length);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/** 00 when a readable card is there, else 01 (none by the end of the wait) or 81 (unreadable). */
	public int cardStatus() {
		return card == null ? 0x01 : card.unreadable ? 0x81 : 0x00;
	}

	/** A working key by index; a missing one fails the command. */
	public byte[] workingKey(int index) {
		byte[] k = workingKeys.get(index);
		if (k == null) {
			throw new IllegalStateException("no working key " + index);
		}
		return k;
	}

	// ---- link framing, shared by the audio jack and Bluetooth ----

	/** {@code head LLhi LLlo payload XOR}, XOR over every byte before it. */
	public static byte[] frame(int head, byte[] payload) {
		byte[] f = new byte[payload.length + 4];
		f[0] = (byte) head;
		f[1] = (byte) (payload.length >> 8);
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		byte x = 0;
		for (int i = 0; i < f.length - 1; i++) {
			x ^= f[i];
		}
		f[f.length - 1] = x;
		return f;
	}

	/** The payload of a whole frame with a good check byte, else null. */
	public static byte[] unframe(byte[] f) {
		if (f.length < 4) {
			return null;
		}
		int len = ((f[1] & 0xFF) << 8) | (f[2] & 0xFF);
		if (f.length != len + 4) {
			return null;
		}
		byte x = 0;
		for (int i = 0; i < f.length - 1; i++) {
			x ^= f[i];
		}
		return x == f[f.length - 1] ? Arrays.copyOfRange(f, 3, 3 + len) : null;
	}

	/** Frames a reply for the link, spoiling its check byte once if a test asked for that. */
	public byte[] frameReply(byte[] payload) {
		byte[] f = frame(0x6D, payload);
		if (corruptNextFrame) {
			corruptNextFrame = false;
			f[f.length - 1] ^= 0x5A;
		}
		return f;
	}

	public static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String hex(byte[] b, int from, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = from; i < from + n; i++) {
			s.append(String.format("%02X", b[i]));
		}
		return s.toString();
	}
}
