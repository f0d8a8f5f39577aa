/*
 * Tests AudioAndBluetoothProcess in both of its types. The Bluetooth tests install a SimBluetooth
 * device, search for it and open it through openBluetooth. They then run each blocking call
 * through run, which hands it to call with an 8-second limit while the main looper keeps turning,
 * and check the answers against the reader's fields and keys. The audio test swaps the reader to
 * CommandModel, plugs a SimAudioJack, and shows that Bluetooth-only calls fail and that a card
 * read goes through with MACed frames. Callbacks land as names in events, or in events2 once
 * setlistener has been called.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.assertCardTrack;
import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.hex;
import static com.elvotro.sim.Checks.loadWorkingKeys;
import static com.elvotro.sim.Checks.recorder;
import static com.elvotro.sim.Checks.searchRecorder;
import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvotro.android.ftf.Util;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.CommandModel;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AudioAndBluetoothProcess as an app drives it: its type picks BLECommandController (Bluetooth,
 * against the reader of {@link BluetoothModel}) or F2FCommandController (audio, against the
 * reader of {@link CommandModel}), and its calls and setlistener reach that controller.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAndBluetoothProcessTest {
	private static final String ADDRESS = "00:1B:35:0A:0B:0C";
	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * Every test starts with the Bluetooth model; the audio test swaps it before plugging in.
	 */
	private final SimReader reader = new SimReader(new BluetoothModel());
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private final List<String> events2 = Collections.synchronizedList(new ArrayList<>());
	/**
	 * The tests read callback names from events; events2 backs the listener passed later to
	 * setlistener.
	 */
	private final AudioAndBluetoothListener listener = recorder(AudioAndBluetoothListener.class, events);
	private SimBluetooth sim;
	private SimAudioJack jack;
	private AudioAndBluetoothProcess abp;

	@Before
	public void setUp() {
		reader.terminalSerial = "ELV0001234";
		reader.card = new SimReader.Card();
		loadWorkingKeys(reader);
	}

	@After
	public void tearDown() {
		// Only what a test actually opened is closed, since each test sets up just one transport.
		if (sim != null) {
			sim.close();
			abp.releaseThroughBluetooth();
		}
		if (jack != null) {
			abp.releaseDeviceThrougAudio();
			jack.release();
		}
	}

	/** A Bluetooth process, searched for and opened as an app does. */
	private void openBluetooth() throws Exception {
		sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
		// BluetoothService keeps one frame: a final reply hard on the ack would replace it
		sim.replyDelayMillis = 100;
		abp = new AudioAndBluetoothProcess(RuntimeEnvironment.getApplication(), listener,
				AudioAndBluetoothProcess.BLUETOOTH);
		List<String> found = Collections.synchronizedList(new ArrayList<>());
		abp.searchDevicesThroughBluetooth(searchRecorder(found));
		// Turns the looper until the search reports completion, for up to 2 s.
		assertTrue(pumpUntil(() -> found.contains("complete"), 2000));
		// Exactly one device was found, followed by the completion marker.
		assertEquals(Arrays.asList("ELV-M35 " + ADDRESS, "complete"), found);
		abp.stopSearchDevicesThroughBluetooth();
		// A 0 from openDeviceThroughBluetooth means the device is open.
		assertEquals(0, (int) call(() -> abp.openDeviceThroughBluetooth(ADDRESS), 3000));
	}

	/**
	 * Wraps call with an 8-second limit, so a blocking command never holds up the main looper.
	 */
	private static <T> T run(Callable<T> job) throws Exception {
		return call(job, 8000);
	}

	@Test
	public void bluetoothTypeIdentityCardsAndSetlistener() throws Exception {
		openBluetooth();
		abp.InitThroughAudio(new byte[8]); // an audio call: nothing for the Bluetooth process
		CommandReturn r = run(abp::Get_ExtPsamNo);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals(reader.firmware, new String(r.Return_TerVersion));
		// The renewed ID is read straight back, so the second call proves the first one stored it.
		assertEquals(0, run(() -> abp.Get_RenewVendorTerID("ACME".getBytes(), "87654321".getBytes())).Return_Result);
		assertEquals("87654321", new String(run(abp::Get_VendorTerID).Return_TerID));
		assertEquals(reader.card.pan, new String(run(() -> abp.Get_CardNo(1)).Return_CardNo));
		// From here on callbacks go to the new listener only, which is why onWaitingcard shows up
		// in events2 and not in events.
		abp.setlistener(recorder(AudioAndBluetoothListener.class, events2));
		r = run(() -> abp.Get_EncTrack(1, 0, new byte[8], 1));
		// Decrypted under key 1, the track data begins with the first 18 PAN digits.
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(reader.card.pan.substring(0, 18)));
		// "0000" plus PAN digits 7 to 18 gives the 8-byte PAN field.
		assertEquals("0000" + reader.card.pan.substring(6, 18), hex(r.Return_PAN));
		assertFalse(events.contains("onWaitingcard"));
		assertEquals(Arrays.asList("onWaitingcard"), events2);
	}

	@Test
	public void bluetoothTypePinMacKeysPrinterAndOperation() throws Exception {
		openBluetooth();
		reader.pin = "1234";
		CommandReturn r = run(() -> abp.Get_PIN(0, 2, null, "6217001234567890128".getBytes(), null, 1));
		// 04 1234 FF.. XOR 0000 1234 5678 9012
		assertEquals("041226CBA9876FED", hex(decrypt(reader, 2, r.Return_PSAMPIN)));
		byte[] data = "amount=000000001000;ref=42".getBytes();
		// The expected MAC is the xor-folded data 3DES-encrypted under working key 3.
		byte[] mac = DESede.encrypt3(Util.xor(data), reader.workingKeys.get(3));
		assertArrayEquals(mac, run(() -> abp.Get_MAC(3, 0, null, data)).Return_PSAMMAC);
		// Appends the 8-byte MAC to the data, which is the form Get_CheckMAC verifies.
		byte[] signed = Arrays.copyOf(data, data.length + 8);
		System.arraycopy(mac, 0, signed, data.length, 8);
		assertEquals(0, run(() -> abp.Get_CheckMAC(3, 0, null, signed)).Return_Result);
		byte[] clear = "8 bytes!".getBytes();
		assertArrayEquals(clear, decrypt(reader, 1, run(() -> abp.Get_DataEnc(0, 1, clear, null)).Return_DataEnc));
		// Asking for 8 random bytes returns exactly 8.
		assertEquals(8, run(() -> abp.Get_PsamRandom(8)).Return_PSAMRandom.length);
		byte[] macKey = SimReader.hex("444444444444444455555555555555F5");
		// The new key is passed encrypted under the master key and becomes working key 3,
		// replacing the MAC key used above.
		assertEquals(0, run(() -> abp.Get_RenewKey(null, null, DESede.encrypt3(macKey, reader.masterKey))).Return_Result);
		assertArrayEquals(macKey, reader.workingKeys.get(3));
		assertEquals(0, run(() -> abp.Set_PtrData(1, new String[] { "11Hello" }, 1)).Return_Result);
		assertEquals("Hello", new String(reader.printed.get(0)));
		// The prompt is encoded as GB2312, and the reader's display list gets it back as the same
		// text.
		r = run(() -> abp.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, "请刷卡".getBytes(GB2312), null, 1));
		assertEquals(reader.card.pan, new String(r.Return_CardNo));
		assertEquals("请刷卡", reader.displayed.get(reader.displayed.size() - 1));
		assertEquals(0, run(abp::Get_CommExit).Return_Result);
	}

	@Test
	public void bluetoothCommResetEndsAWaitingCommand() throws Exception {
		openBluetooth();
		reader.silent = true;
		// A timer resets the link after 1 s while Get_CardTrack is blocked on a silent reader, and
		// the cut-off command returns result 1.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				abp.comm_reset();
			}
		}, 1000);
		assertEquals(1, run(() -> abp.Get_CardTrack(30)).Return_Result);
	}

	@Test
	public void audioTypeDrivesF2F() throws Exception {
		// Switches the shared reader to the audio command model before the jack is plugged.
		reader.model = new CommandModel();
		jack = new SimAudioJack(RuntimeEnvironment.getApplication(), reader);
		abp = new AudioAndBluetoothProcess(RuntimeEnvironment.getApplication(), listener,
				AudioAndBluetoothProcess.AUDIO);
		jack.plug();
		// Runs the plug broadcast now, so the process sees the reader before any command.
		shadowOf(Looper.getMainLooper()).idle();
		// An audio process has no Bluetooth side, so opening an address gives -1.
		assertEquals(-1, abp.openDeviceThroughBluetooth(ADDRESS));
		// Counts the events so far, so the end of the test can show the first listener heard
		// nothing after setlistener.
		int heard = events.size();
		abp.setlistener(recorder(AudioAndBluetoothListener.class, events2));
		byte[] key = SimReader.hex("0123456789ABCDEF");
		abp.InitThroughAudio(key); // F2F MACs its frames and checks the reader's
		// The reader MACs its replies with the same key that F2F checks them against.
		reader.replyMacKey = key;
		assertCardTrack(reader.card, abp.Get_CardTrack(1));
		// The audio path reports the wait as OnWaitingcard with a capital O, unlike the Bluetooth
		// path's onWaitingcard.
		assertEquals(Arrays.asList("OnWaitingcard"), events2);
		assertEquals(heard, events.size());
	}
}
