/*
 * Runs BLECommandController's device search and disconnect against a simulated Bluetooth stack
 * that carries the simulated reader. The fields build a fresh SimBluetooth and controller for each
 * test, and the search listener records what it hears into events. release closes the simulated
 * stack and releases the controller after each test.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.recorder;
import static com.elvotro.sim.Checks.searchRecorder;
import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search and disconnect through BLECommandController, against the simulated reader on Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSearchTest {
	private static final String ADDRESS = "00:1B:35:0A:0B:0C";
	private final SimBluetooth sim = SimBluetooth.install(new SimReader(new BluetoothModel()), "ELV-M35", ADDRESS);
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private final DeviceSearchListener dsl = searchRecorder(events);
	private final BLECommandController bcc = BLECommandController.GetInstance(RuntimeEnvironment.getApplication(),
			recorder(CommunicationListener.class, new ArrayList<>()));

	@After
	public void release() {
		sim.close();
		bcc.release();
	}

	@Test
	public void searchFindsTheReader() {
		bcc.searchDevices(dsl);
		// Waits up to 2000 for the search to report complete.
		assertTrue(pumpUntil(() -> events.contains("complete"), 2000));
		// Exactly one device, given as its name and address, must be found before complete.
		assertEquals(List.of("ELV-M35 " + ADDRESS, "complete"), events);
	}

	@Test
	public void disconnectReachesTheSearchListener() throws Exception {
		// The search registers dsl, which is the listener the disconnect must reach.
		bcc.searchDevices(dsl);
		assertEquals(0, (int) call(() -> bcc.openDevice(ADDRESS), 3000));
		bcc.disconnectDevice(ADDRESS);
		assertTrue(pumpUntil(() -> events.contains("disconnected"), 2000));
	}
}
