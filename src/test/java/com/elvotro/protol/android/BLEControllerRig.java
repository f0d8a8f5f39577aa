/*
 * Sets up a BLECommandController connected over SimBluetooth to a SimReader, as the base for the
 * BLE tests. The fields are built per test instance in declaration order: model, reader, the
 * installed Bluetooth simulation, then the controller with a proxy listener that turns each
 * callback into a line of its name and arguments in events. open connects before each test, and
 * close shuts the simulation before releasing the controller. Helpers load working keys, build an
 * IC card, and encrypt, decrypt or length-prefix data.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimCrypto.concat;
import static com.elvotro.sim.SimCrypto.des3;
import static com.elvotro.sim.SimReader.hex;
import static org.junit.Assert.assertEquals;

import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.Checks;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimCrypto;
import com.elvotro.sim.SimReader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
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
	/**
	 * Installed before the controller is created, so the controller's Bluetooth calls reach this
	 * simulation.
	 */
	final SimBluetooth sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
	final List<String> events = Collections.synchronizedList(new ArrayList<>());
	final BLECommandController bcc = BLECommandController.GetInstance(RuntimeEnvironment.getApplication(),
			(CommunicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { CommunicationListener.class }, (p, m, a) -> {
						StringBuilder e = new StringBuilder(m.getName());
						// A null argument array means a callback with no arguments, which records
						// just its name.
						for (Object o : a == null ? new Object[0] : a) {
							e.append(' ').append(o);
						}
						events.add(e.toString());
						// Returns null for every callback, so a listener method with a primitive
						// return type would throw NullPointerException.
						return null;
					}));

	@Before
	public void open() throws Exception {
		// The connection must complete within 3 seconds and return 0; otherwise every test fails
		// in setup.
		assertEquals(0, (int) call(() -> bcc.openDevice(ADDRESS), 3000));
	}

	@After
	public void close() {
		sim.close();
		bcc.release();
	}

	/** Runs a blocking library call as an app does, bounded. */
	static <T> T run(Callable<T> job) throws Exception {
		// The job is given at most 10 seconds, through SimBluetooth.call.
		return call(job, 10000);
	}

	/** The reader's working keys: track, PIN and MAC keys at their indexes. */
	void loadWorkingKeys() {
		// The track, PIN and MAC keys used by the encrypt and decrypt helpers and by the reader.
		reader.workingKeys.put(BluetoothModel.TRACK_KEY, hex("0123456789ABCDEFFEDCBA9876543210"));
		reader.workingKeys.put(BluetoothModel.PIN_KEY, hex("1111222233334444AAAABBBBCCCCDDDD"));
		reader.workingKeys.put(BluetoothModel.MAC_KEY, hex("5555666677778888EEEEFFFF00001111"));
	}

	/** An IC card with its field 55. */
	static SimReader.Card icCard() {
		SimReader.Card card = new SimReader.Card();
		card.ic = true;
		card.field55 = hex("9F260811223344556677889F2701805F340101");
		return card;
	}

	/** 3DES under a reader's working key, as the reader does it (the data zero-padded to whole blocks). */
	byte[] encrypt(int keyIndex, byte[] data) {
		return des3(true, reader.workingKey(keyIndex), data);
	}

	byte[] decrypt(int keyIndex, byte[] data) throws Exception {
		return Checks.decrypt(reader, keyIndex, data);
	}

	/** A 2-byte length, then the bytes. */
	static byte[] len2(byte[] b) {
		// For a 3-byte array, the result is its 2-byte length followed by the 3 bytes, 5 bytes in
		// all.
		return concat(SimCrypto.len2(b), b);
	}
}
