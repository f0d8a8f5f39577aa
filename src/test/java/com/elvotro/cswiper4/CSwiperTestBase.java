/*
 * Sets up every CSwiper test the way an app meets the library. Before each test a fresh SimReader
 * is plugged into a SimAudioJack and CSwiper.GetInstance is called with a Recorder; after it the
 * swiper is deleted and the jack released. CSwiper reports by broadcast, so tests call deliver()
 * to run the main looper before they read the Recorder. CopyingContextImpl, installed through
 * @Config, makes each delivered intent a copy taken at send time. Recorder turns each listener
 * callback into a named entry in events.
 */
package com.elvotro.cswiper4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** CSwiper as an app gets it, on the audio jack with the simulated reader plugged in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CSwiperTestBase.CopyingContextImpl.class)
public abstract class CSwiperTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected final Recorder listener = new Recorder();
	/**
	 * Rebuilt for every test by plugIn, so reader fields a test changes never reach the next test.
	 */
	protected SimReader reader;
	protected SimAudioJack jack;
	protected CSwiper swiper;

	@Before
	public void plugIn() {
		reader = new SimReader(new SwiperModel());
		jack = new SimAudioJack(app, reader);
		// The jack is plugged before GetInstance, so the first event a listener sees is
		// onDevicePlugged.
		jack.plug();
		swiper = CSwiper.GetInstance(app, listener);
		deliver();
	}

	@After
	public void pullOut() {
		// Deleting before the release keeps the swiper from handling the unplug that the release
		// may cause.
		swiper.deleteCSwiper();
		jack.release();
	}

	/** Runs the broadcasts CSwiper sent, as the app's main thread would. */
	protected void deliver() {
		// Runs every task queued on the main looper now, which includes every broadcast CSwiper
		// has sent so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Broadcasts as Android sends them: each carries its intent as it was when sent (Robolectric
	 * hands the receiver the sender's object, which CSwiper goes on changing before delivery).
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class CopyingContextImpl extends ShadowContextImpl {
		@Implementation
		@Override
		protected void sendBroadcast(Intent intent) {
			// Sends a copy, so later changes CSwiper makes to its own intent object cannot alter a
			// broadcast already queued.
			super.sendBroadcast(new Intent(intent));
		}
	}

	/** The callbacks an app's listener gets, in order. */
	public static class Recorder implements CSwiperStateChangedListener {
		/**
		 * Synchronized because callbacks can come from the calling thread as well as from the main
		 * looper.
		 */
		public final List<String> events = Collections.synchronizedList(new ArrayList<>());
		/** The arguments of each onDecodeCompleted, and of the last onICResponse. */
		public final List<Object[]> decoded = Collections.synchronizedList(new ArrayList<>());
		/**
		 * Overwritten on each onICResponse, so only the last response is kept.
		 */
		public Object[] icResponse;

		public int count(String event) {
			return Collections.frequency(events, event);
		}

		@Override
		public void onDevicePlugged() {
			events.add("onDevicePlugged");
		}

		@Override
		public void onDeviceUnplugged() {
			events.add("onDeviceUnplugged");
		}

		@Override
		public void onWaitingForDevice() {
			events.add("onWaitingForDevice");
		}

		@Override
		public void onNoDeviceDetected() {
			events.add("onNoDeviceDetected");
		}

		@Override
		public void onWaitingForCardSwipe() {
			events.add("onWaitingForCardSwipe");
		}

		@Override
		public void onCardSwipeDetected() {
			events.add("onCardSwipeDetected");
		}

		@Override
		public void onDecodingStart() {
			events.add("onDecodingStart");
		}

		@Override
		public void onError(int code, String message) {
			events.add("onError:" + code);
		}

		@Override
		public void onInterrupted() {
			events.add("onInterrupted");
		}

		@Override
		public void onTimeout() {
			events.add("onTimeout");
		}

		@Override
		public void onDecodeCompleted(String formatID, String ksn, String encTracks, int track1Length,
				int track2Length, int track3Length, String randomNumber, String maskedPAN, String expiryDate,
				String cardHolderName, String mac, String pan, int cardType, byte[] cardSerial, byte[] ic55Data,
				byte[] unenData) {
			events.add("onDecodeCompleted");
			// The array keeps the parameter order, which is why tests read fields by index: 1 is
			// the KSN, 2 the tracks, 7 the masked PAN and so on.
			decoded.add(new Object[] { formatID, ksn, encTracks, track1Length, track2Length, track3Length,
					randomNumber, maskedPAN, expiryDate, cardHolderName, mac, pan, cardType, cardSerial, ic55Data,
					unenData });
		}

		@Override
		public void onICResponse(int result, byte[] script, byte[] data) {
			events.add("onICResponse");
			icResponse = new Object[] { result, script, data };
		}

		@Override
		public void EmvOperationWaitiing() {
			events.add("EmvOperationWaitiing");
		}

		@Override
		public void onDecodeError(DecodeResult result) {
			// Appends the result name, so one entry reads, for example,
			// "onDecodeError:DECODE_SWIPE_FAIL".
			events.add("onDecodeError:" + result);
		}
	}
}
