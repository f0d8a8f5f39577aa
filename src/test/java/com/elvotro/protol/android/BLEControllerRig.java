package com.elvotro.protol.android;

import static com.elvotro.sim.SimBluetooth.call;
import static org.junit.Assert.assertEquals;

import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * An app's BLECommandController connected over Bluetooth to the simulated reader; the listener
 * calls it hears, as "name arg..." lines.
 */
abstract class BLEControllerRig {
	static final String ADDRESS = "00:1B:35:0A:0B:0C";

	final BluetoothModel model = new BluetoothModel();
	final SimReader reader = new SimReader(model);
	final SimBluetooth sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
	final List<String> events = Collections.synchronizedList(new ArrayList<>());
	final BLECommandController bcc = BLECommandController.GetInstance(RuntimeEnvironment.getApplication(),
			(CommunicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { CommunicationListener.class }, (p, m, a) -> {
						StringBuilder e = new StringBuilder(m.getName());
						for (Object o : a == null ? new Object[0] : a) {
							e.append(' ').append(o);
						}
						events.add(e.toString());
						return null;
					}));

	@Before
	public void open() throws Exception {
		assertEquals(0, (int) call(() -> bcc.openDevice(ADDRESS), 3000));
	}

	@After
	public void close() {
		sim.close();
		bcc.release();
	}

	/** Runs a blocking library call as an app does, bounded. */
	static <T> T run(Callable<T> job) throws Exception {
		return call(job, 10000);
	}

	/** The reader's working keys: track, PIN and MAC keys at their indexes. */
	void loadWorkingKeys() {
		reader.workingKeys.put(BluetoothModel.TRACK_KEY, SimReader.hex("0123456789ABCDEFFEDCBA9876543210"));
		reader.workingKeys.put(BluetoothModel.PIN_KEY, SimReader.hex("1111222233334444AAAABBBBCCCCDDDD"));
		reader.workingKeys.put(BluetoothModel.MAC_KEY, SimReader.hex("5555666677778888EEEEFFFF00001111"));
	}

	/** An IC card with its field 55. */
	static SimReader.Card icCard() {
		SimReader.Card card = new SimReader.Card();
		card.ic = true;
		card.field55 = hex("9F260811223344556677889F2701805F340101");
		return card;
	}

	/** Transaction data as an app fills it (date, time, currency, type). */
	static TransactionInfo trade() {
		TransactionInfo info = new TransactionInfo();
		info.setDateTime(new TransactionDateTime());
		info.setTime(new TransationTime());
		info.setCurrencyCode(new TransationCurrencyCode());
		info.setType(new TransationType());
		return info;
	}

	/** Digits in BCD, = as D, an odd end padded with F. */
	static byte[] bcd(String digits) {
		String s = digits.replace('=', 'D');
		return hex(s.length() % 2 == 0 ? s : s + "F");
	}

	/** 0000 and the 12 rightmost account digits before the check digit, BCD. */
	static byte[] panBlock(String pan) {
		return bcd("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
	}

	/** 3DES under a reader's working key, as the library's DESede does it. */
	byte[] encrypt(int keyIndex, byte[] data) throws Exception {
		return DESede.encrypt3(Arrays.copyOf(data, (data.length + 7) / 8 * 8), reader.workingKeys.get(keyIndex));
	}

	byte[] decrypt(int keyIndex, byte[] data) throws Exception {
		return DESede.decrypt3(data, reader.workingKeys.get(keyIndex));
	}

	/** The data zero-padded to whole 8-byte blocks. */
	static byte[] pad(byte[] data) {
		return Arrays.copyOf(data, (data.length + 7) / 8 * 8);
	}

	static byte[] hex(String s) {
		return SimReader.hex(s);
	}

	static byte[] cat(byte[]... parts) {
		byte[] out = new byte[0];
		for (byte[] p : parts) {
			int n = out.length;
			out = Arrays.copyOf(out, n + p.length);
			System.arraycopy(p, 0, out, n, p.length);
		}
		return out;
	}

	/** A 2-byte length, then the bytes. */
	static byte[] len2(byte[] b) {
		return cat(new byte[] { (byte) (b.length >> 8), (byte) b.length }, b);
	}
}
