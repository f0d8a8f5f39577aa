package com.elvotro.protol.android;

import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import java.lang.reflect.Proxy;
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
	private final DeviceSearchListener dsl = new DeviceSearchListener() {
		public void discoverOneDevice(DeviceInfo d) { events.add(d.getName() + " " + d.getAddress()); }
		public void discoverComplete() { events.add("complete"); }
		public void disConnected() { events.add("disconnected"); }
	};
	private final BLECommandController bcc = BLECommandController.GetInstance(RuntimeEnvironment.getApplication(),
			(CommunicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { CommunicationListener.class }, (p, m, a) -> null));

	@After
	public void release() {
		sim.close();
		bcc.release();
	}

	@Test
	public void searchFindsTheReader() {
		bcc.searchDevices(dsl);
		assertTrue(pumpUntil(() -> events.contains("complete"), 2000));
		assertEquals(List.of("ELV-M35 " + ADDRESS, "complete"), events);
	}

	@Test
	public void disconnectReachesTheSearchListener() throws Exception {
		bcc.searchDevices(dsl);
		assertEquals(0, (int) call(() -> bcc.openDevice(ADDRESS), 3000));
		bcc.disconnectDevice(ADDRESS);
		assertTrue(pumpUntil(() -> events.contains("disconnected"), 2000));
	}
}
