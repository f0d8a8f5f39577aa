/*
 * Drives BluetoothService directly, the way the controllers call it. Setup gets the service with a
 * listener that records data, timeout and error callbacks, then runs init to the simulated
 * reader's address through call with a 3000 ms limit. Each test then checks what send or read
 * returns and which callbacks fire. The cases are a good reply, a corrupt check byte, a silent
 * reader and a link dropped by the reader.
 */
package com.elvotro.android.bluetooth;

import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvotro.protol.android.BluetoothReceiveListener;
import com.elvotro.protol.android.ICommandConstant;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** BluetoothService over RFCOMM to the simulated reader, called as the controllers call it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {

	private static final String ADDRESS = "00:1B:35:0A:0B:0C";

	private final SimReader reader = new SimReader(new BluetoothModel());
	/**
	 * Synchronized because the callbacks arrive off the test thread.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private SimBluetooth sim;
	private BluetoothService service;

	@Before
	public void connect() throws Exception {
		sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
		service = BluetoothService.GetInstance(RuntimeEnvironment.getApplication(), new BluetoothReceiveListener() {
			public void onReceiveData(byte[] data) {
				events.add("data");
			}

			public void onTimeOut() {
				events.add("timeout");
			}

			public void onError(int errorCode, String errorDesc) {
				events.add("error " + errorCode);
			}
		});
		assertTrue(call(() -> service.init(ADDRESS), 3000));
	}

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void sendOneCommandGetItsReplyAndDisconnect() throws Exception {
		// send blocks, so it runs through call with 4000 ms, 1 s more than send's own 3000 ms.
		byte[] reply = call(() -> service.send(ICommandConstant.I21_RRQUEST_GETKSN, 3000), 4000);
		byte[] data = SimReader.hex(reader.ksn + "764848312E3034"); // KSN, then "vHH1.04"
		byte[] expected = new byte[6 + data.length];
		// The expected frame: the reader's version byte, 02 00, two zero bytes, a length byte,
		// then the data.
		System.arraycopy(new byte[] { reader.version, 0x02, 0x00, 0x00, 0x00, (byte) data.length }, 0, expected, 0, 6);
		System.arraycopy(data, 0, expected, 6, data.length);
		assertArrayEquals(expected, reply);
		// BluetoothCommandController then reads the same frame, without head and check byte
		byte[] buf = new byte[1024];
		int n = call(() -> {
			service.setTimeOutTime(3000);
			return service.read(buf);
		}, 4000);
		// read places two bytes before the frame in buf, so n is the frame length plus 2 and the
		// frame starts at offset 2.
		assertEquals(2 + expected.length, n);
		assertArrayEquals(expected, Arrays.copyOfRange(buf, 2, n));

		service.disconnectDevice(ADDRESS);
		// isConnected turns false at once, but the reader side closes later, which is why
		// pumpUntil follows.
		assertFalse(service.isConnected());
		assertTrue(pumpUntil(() -> !sim.linked(), 2000));
		// A good reply fires onReceiveData exactly once, with no error or timeout.
		assertEquals(Arrays.asList("data"), events);
	}

	@Test
	public void replyWithBadCheckByteReachesOnError() throws Exception {
		// A bad check byte is reported as error -1. send still waits out its 500 ms, returns null
		// and fires a timeout.
		reader.corruptNextFrame = true;
		assertNull(call(() -> service.send(ICommandConstant.I21_RRQUEST_GETKSN, 500), 2000));
		assertEquals(Arrays.asList("error -1", "timeout"), events);
	}

	@Test
	public void silentReaderTimesOut() throws Exception {
		// With no reply at all, only the timeout fires, never an error.
		reader.silent = true;
		assertNull(call(() -> service.send(ICommandConstant.I21_RRQUEST_GETKSN, 500), 2000));
		assertEquals(Arrays.asList("timeout"), events);
	}

	@Test
	public void readerDroppingTheLinkReachesOnError() {
		// The dropped link sets isConnected to false and reports error -2.
		sim.dropLink();
		assertTrue(pumpUntil(() -> !service.isConnected(), 2000));
		assertTrue(events.contains("error -2"));
	}
}
