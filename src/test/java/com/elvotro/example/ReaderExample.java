/*
 * Shows the two ways an app reaches the simulated reader, as runnable tests that print what came
 * back. On the audio jack, a SimReader with a track key and a card is plugged in and CSwiper is
 * got with a Recorder. getKSN and startCSwiper then run through call, so the main thread keeps
 * delivering broadcasts, and the KSN and masked PAN are checked. Over Bluetooth,
 * SimBluetooth.install makes the reader discoverable, and BLECommandController searches, opens the
 * found address and asks for the KSN. Everything is closed before the results are printed.
 */
package com.elvotro.example;

import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvotro.android.bluetooth.DeviceInfo;
import com.elvotro.android.bluetooth.DeviceSearchListener;
import com.elvotro.android.ftf.Util;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.cswiper4.CSwiperTestBase;
import com.elvotro.protol.android.BLECommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommunicationListener;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An app's part, against the simulated reader in stubs/: on the audio jack, CSwiper reads the
 * reader's KSN and a swipe; over Bluetooth, BLECommandController finds the reader, opens it and
 * reads its KSN. Each prints what came back. Run: mvn -B test -Dtest=ReaderExample
 *
 * <p>The library's calls block, so an app makes them off the main thread; here {@code call} runs
 * them on a worker thread while this (main) thread keeps the main looper going, as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CSwiperTestBase.CopyingContextImpl.class) // broadcasts as Android delivers them
public class ReaderExample {
	/** What an app passes: its application context. */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void swipeOnTheAudioJack() throws Exception {
		SimReader reader = new SimReader(new SwiperModel());
		// Without a track key in the reader the swipe would have nothing to encrypt its tracks
		// with.
		reader.workingKeys.put(SwiperModel.TRACK_KEY, SimReader.hex("0123456789ABCDEFFEDCBA9876543210")); // loaded before
		reader.card = new SimReader.Card(); // the card the holder swipes
		reader.card.pan = "6228480012345678901";
		SimAudioJack jack = new SimAudioJack(context, reader);
		// Plugged before GetInstance, as in CSwiperTestBase, so the swiper finds the reader
		// present.
		jack.plug();

		CSwiperTestBase.Recorder listener = new CSwiperTestBase.Recorder(); // the app's CSwiperStateChangedListener
		CSwiper swiper = CSwiper.GetInstance(context, listener);
		// Runs getKSN on a worker thread for up to 10 s while this thread keeps the main looper
		// turning.
		String ksn = call(swiper::getKSN, 10000);
		call(() -> {
			// The decoded data arrives in the Recorder by broadcast, which the looper run by call
			// delivers before call returns.
			swiper.startCSwiper(); // ends in listener.onDecodeCompleted(...)
			return null;
		}, 40000);
		// Shut down before printing; the Recorder keeps what it already heard.
		swiper.deleteCSwiper();
		jack.release();

		System.out.println("KSN " + ksn);
		System.out.println("events " + listener.events);
		Object[] got = listener.decoded.get(0); // onDecodeCompleted's arguments, in order
		System.out.println("swipe: KSN " + got[1] + ", masked PAN " + got[7] + ", expiry "
				+ got[8] + ", encrypted tracks " + got[2]);
		assertEquals(reader.ksn, ksn);
		// The 19-digit PAN masks to 6 digits, 9 stars and 4 digits.
		assertEquals("622848*********8901", got[7]);
	}

	@Test
	public void ksnOverBluetooth() throws Exception {
		SimReader reader = new SimReader(new BluetoothModel());
		// Registers the reader under a name and address, and the search below finds it under them.
		SimBluetooth sim = SimBluetooth.install(reader, "ELV-M35", "00:1B:35:0A:0B:0C");

		// the app's CommunicationListener; here it prints each call
		CommunicationListener listener = (CommunicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { CommunicationListener.class }, (p, m, a) -> {
					// The proxy answers every listener method by printing its name and arguments
					// and returning null.
					System.out.println("listener: " + m.getName() + (a == null ? "" : " " + Arrays.toString(a)));
					return null;
				});
		BLECommandController bcc = BLECommandController.GetInstance(context, listener);
		// Filled from discovery callbacks that may run on another thread, hence the concurrent
		// list and the atomic flag.
		List<DeviceInfo> found = new CopyOnWriteArrayList<>();
		AtomicBoolean complete = new AtomicBoolean();
		bcc.searchDevices(new DeviceSearchListener() {
			public void discoverOneDevice(DeviceInfo device) { found.add(device); }
			public void discoverComplete() { complete.set(true); }
			public void disConnected() { System.out.println("disconnected"); }
		});
		// Turns the main looper until discovery reports complete, for up to 3 s.
		pumpUntil(complete::get, 3000);
		// Uses the first device found, which here is the one installed above.
		String address = found.get(0).getAddress();
		int opened = call(() -> bcc.openDevice(address), 3000); // 0: connected
		CommandReturn cr = call(bcc::getKsnI21, 10000);
		// The device is closed, then the controller released, then the simulation closed, so the
		// controller never talks to a link that is already gone.
		bcc.closeDevice();
		bcc.release();
		sim.close();

		System.out.println("found " + found.get(0).getName() + " " + address + ", openDevice " + opened);
		System.out.println("KSN " + Util.BinToHex(cr.ksn) + ", result " + cr.Return_Result);
		// The KSN bytes, written as hex, must equal the reader's KSN string.
		assertEquals(reader.ksn, Util.BinToHex(cr.ksn));
	}
}
