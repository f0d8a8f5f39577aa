/*
 * Helpers shared by the simulator's tests: recording listeners that append each callback to a list
 * the test then checks, builders of trade data and of Get_TMK list items, and the working keys and
 * decryption that turn a SimReader's replies into values a test can compare. decrypt reads its key
 * from the same workingKeys map that loadWorkingKeys fills, so a test that decrypts under index 1,
 * 2 or 3 must load the keys first.
 */
package com.elvotro.sim;

import static org.junit.Assert.assertEquals;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.DESede;
import com.elvotro.protol.android.ResponseHolder;
import com.elvotro.protol.android.TransactionDateTime;
import com.elvotro.protol.android.TransactionInfo;
import com.elvotro.protol.android.TransationCurrencyCode;
import com.elvotro.protol.android.TransationTime;
import com.elvotro.protol.android.TransationType;

import java.lang.reflect.Proxy;
import java.util.List;

/** What the entry-point tests share: listeners that record, an app's trade data, and the reader's data as the phone sees it. */
public final class Checks {
	private Checks() {
	}

	/** A listener of that interface that records the name of each call, and its code for onError. */
	public static <T> T recorder(Class<T> type, List<String> events) {
		// Every call on the proxy goes through this handler, which answers with add's Boolean
		// result, so it fits listeners whose methods return void. For example, onError(3) records
		// "onError 3", and discoverComplete() records just "discoverComplete".
		return type.cast(Proxy.newProxyInstance(Checks.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> events.add(m.getName() + (m.getName().equals("onError") ? " " + a[0] : ""))));
	}

	/** A search listener that records each device's name and address, then "complete". */
	public static DeviceSearchListener searchRecorder(List<String> found) {
		return new DeviceSearchListener() {
			// Each device found adds one entry: its name, a space, then its address.
			public void discoverOneDevice(DeviceInfo d) { found.add(d.getName() + " " + d.getAddress()); }
			public void discoverComplete() { found.add("complete"); }
			public void disConnected() { found.add("disconnected"); }
		};
	}

	/** One item of Get_TMK's list, built as an app builds it, outside the library's package. */
	public static ResponseHolder masterKeyItem(BLECommandController controller, int index, byte[] key) {
		ResponseHolder h = new ResponseHolder(controller);
		h.setCode(index);
		h.setBytes(key);
		return h;
	}

	/** Working keys 1 (track), 2 (PIN), 3 (MAC) loaded in the reader. */
	public static void loadWorkingKeys(SimReader reader) {
		for (int i = 1; i <= 3; i++) {
			// For i = 1 this gives the hex text 0101010101010101 followed by A5A5A5A5A5A5A5A5,
			// which is 16 bytes. Index 2 starts with 0202 instead, so each index gets its own key,
			// and the two 8-byte halves of each key differ.
			reader.workingKeys.put(i, SimReader.hex(("0" + i).repeat(8) + "A5".repeat(8)));
		}
	}

	/** Transaction data as an app fills it (date, time, currency, type). */
	public static TransactionInfo trade() {
		TransactionInfo info = new TransactionInfo();
		info.setDateTime(new TransactionDateTime());
		info.setTime(new TransationTime());
		info.setCurrencyCode(new TransationCurrencyCode());
		info.setType(new TransationType());
		return info;
	}

	/** Data under a working key of the reader, decrypted as the phone would. */
	public static byte[] decrypt(SimReader reader, int key, byte[] data) throws Exception {
		// The index must already be in workingKeys, as loadWorkingKeys puts 1 to 3 there;
		// otherwise a null key reaches decrypt3.
		return DESede.decrypt3(data, reader.workingKeys.get(key));
	}

	/** Get_CardTrack's result: tracks 2 and 3 in BCD and the PAN block of the card (19 digits). */
	public static void assertCardTrack(SimReader.Card card, CommandReturn r) {
		// Both sides are compared as hex text: track 2 first, then track 3, then the PAN block.
		assertEquals(bcd(card.track2()), hex(r.Return_Track2));
		assertEquals(bcd(card.track3()), hex(r.Return_Track3));
		// The expected block is 0000 followed by PAN digits 7 to 18, leaving out the first six
		// digits and the last one. For example, PAN 1234567890123456789 gives 0000789012345678. A
		// PAN shorter than 18 digits makes substring throw.
		assertEquals("0000" + card.pan.substring(6, 18), hex(r.Return_PAN));
	}

	public static String hex(byte[] b) {
		// A missing field stays null instead of being passed to BinToHex, so assertEquals compares
		// it with an expected null.
		return b == null ? null : Util.BinToHex(b);
	}

	/** A track in BCD as the reader sends it: = as D, an odd end padded with F. */
	public static String bcd(String track) {
		String s = track.replace('=', 'D');
		// An odd length gets an F so the digits fill whole bytes: 12=45 becomes 12D45F, while
		// 123=4567 stays 123D4567.
		return s.length() % 2 == 0 ? s : s + "F";
	}
}
