/*
 * Drives ITCommunicationManager as an app would, in Bluetooth mode over SimBluetooth and in audio
 * mode over SimAudioJack, with one SimReader behind both links. open sets the reader's serial,
 * card and working keys before the link exists, then connects; close tears down the link, the
 * manager and any jack. Each job goes through run, which waits up to 8000 for the call. Replies
 * are checked against the reader's own fields and keys, and events records every listener callback
 * so tests can assert their exact order.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.assertCardTrack;
import static com.elvotro.sim.Checks.bcd;
import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.hex;
import static com.elvotro.sim.Checks.loadWorkingKeys;
import static com.elvotro.sim.Checks.recorder;
import static com.elvotro.sim.Checks.searchRecorder;
import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static com.elvotro.sim.SimCrypto.tracks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.ftf.Util;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimBluetooth;
import com.elvotro.sim.SimReader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ITCommunicationManager as an app drives it: Bluetooth mode (search, open, its commands) and
 * audio mode through CSwiper, against the simulated reader that the Bluetooth controllers drive
 * ({@link BluetoothModel}), on either link.
 */
@RunWith(RobolectricTestRunner.class)
public class ITCommunicationManagerTest {
	private static final String ADDRESS = "00:1B:35:0A:0B:0C";
	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * Because one reader serves both links, the keys and card set in open also hold in audio mode.
	 */
	private final SimReader reader = new SimReader(new BluetoothModel());
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	private final CommunicationListener listener = recorder(CommunicationListener.class, events);
	private SimBluetooth sim;
	private SimAudioJack jack;
	private ITCommunicationManager itcm;

	@Before
	public void open() throws Exception {
		reader.terminalSerial = "ELV0001234";
		reader.card = new SimReader.Card();
		loadWorkingKeys(reader);
		sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
		// BluetoothService keeps one frame: a final reply hard on the ack would replace it
		sim.replyDelayMillis = 100;
		itcm = ITCommunicationManager.sharedInstance(RuntimeEnvironment.getApplication(), listener);
		// openDevice must return 0 within 3000, or every test fails in setup.
		assertEquals(0, (int) call(() -> itcm.openDevice(ADDRESS), 3000));
	}

	@After
	public void close() {
		sim.close();
		itcm.release();
		if (jack != null) {
			jack.release();
		}
	}

	private static <T> T run(Callable<T> job) throws Exception {
		return call(job, 8000);
	}

	@Test
	public void searchOpenIdentityAndClose() throws Exception {
		sim.dropLink(); // the reader answers a search only while no link is open
		assertTrue(pumpUntil(() -> !itcm.isConnected(), 2000));
		List<String> found = Collections.synchronizedList(new ArrayList<>());
		itcm.searchDevices(searchRecorder(found));
		assertTrue(pumpUntil(() -> found.contains("complete"), 2000));
		assertEquals(Arrays.asList("ELV-M35 " + ADDRESS, "complete"), found);
		// Reopens the link for the identity and exit jobs that follow.
		assertEquals(0, (int) call(() -> itcm.openDevice(ADDRESS), 3000));
		CommandReturn r = run(itcm::Get_ExtPsamNo);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		// The serial set in open comes back as the terminal serial.
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		assertEquals(reader.firmware, new String(r.Return_TerVersion));
		assertEquals(0, run(itcm::Get_CommExit).Return_Result);
		itcm.closeDevice();
		// closeDevice clears isConnected at once, while the simulated stack sees the link drop
		// later, so the test waits for it.
		assertFalse(itcm.isConnected());
		assertTrue(pumpUntil(() -> !sim.linked(), 2000));
	}

	@Test
	public void cards() throws Exception {
		CommandReturn r = run(() -> itcm.Get_CardTrack(1));
		assertCardTrack(reader.card, r);
		r = run(() -> itcm.Get_EncTrack(1, 0, new byte[8], 1));
		// Only the start of the decrypted track block is compared with the card's tracks.
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(hex(tracks(reader.card))));
		r = run(() -> itcm.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, "请刷卡".getBytes(GB2312), null, 1));
		assertEquals(reader.card.pan, new String(r.Return_CardNo));
		assertEquals(bcd(reader.card.track3()), hex(r.Return_Track3));
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals(Arrays.asList("请刷卡"), reader.displayed);
		// Each of the two track reads adds one onWaitingcard, then the controlled operation adds
		// onWaitingOper.
		assertEquals(Arrays.asList("onWaitingcard", "onWaitingcard", "onWaitingOper"), events);
	}

	@Test
	public void pinMacAndDataEncryption() throws Exception {
		reader.pin = "1234";
		// For the PIN block's account part the reader takes the 12 PAN digits before the check
		// digit, here 123456789012, left-padded with zeros to 16.
		CommandReturn r = run(() -> itcm.Get_PIN(0, 2, null, "6217001234567890128".getBytes(), null, 1));
		// 04 1234 FF.. XOR 0000 1234 5678 9012
		assertEquals("041226CBA9876FED", hex(decrypt(reader, 2, r.Return_PSAMPIN)));
		byte[] data = "amount=000000001000;ref=42".getBytes();
		byte[] mac = DESede.encrypt3(Util.xor(data), reader.workingKeys.get(3));
		assertArrayEquals(mac, run(() -> itcm.Get_MAC(3, 0, null, data)).Return_PSAMMAC);
		// The signed message is the data with all 8 MAC bytes appended; flipping a bit of the data
		// must make the check fail with 2.
		byte[] signed = Arrays.copyOf(data, data.length + 8);
		System.arraycopy(mac, 0, signed, data.length, 8);
		signed[0] ^= 1;
		assertEquals(2, run(() -> itcm.Get_CheckMAC(3, 0, null, signed)).Return_Result);
		byte[] clear = "8 bytes!".getBytes();
		// Data encrypted under key 1 decrypts back to the clear block under the reader's key 1.
		assertArrayEquals(clear, decrypt(reader, 1, run(() -> itcm.Get_DataEnc(0, 1, clear, null)).Return_DataEnc));
		// Only the PIN job raises an event.
		assertEquals(Arrays.asList("onWaitingPin"), events);
	}

	@Test
	public void renewKeyAndPrint() throws Exception {
		byte[] macKey = SimReader.hex("444444444444444455555555555555F5");
		// Track and PIN keys are passed as null, and only the MAC key is sent, encrypted under the
		// reader's master key; it lands at index 3.
		assertEquals(0, run(() -> itcm.Get_RenewKey(null, null, DESede.encrypt3(macKey, reader.masterKey))).Return_Result);
		assertArrayEquals(macKey, reader.workingKeys.get(3));
		assertEquals(0, run(() -> itcm.Set_PtrData(1, new String[] { "11Hello", "21世界" }, 1)).Return_Result);
		// Each printed line loses its 2-character prefix, and the second line decodes as GB2312.
		assertEquals("世界", new String(reader.printed.get(1), GB2312));
	}

	@Test
	public void silentReaderAndUnacknowledgedOperation() throws Exception {
		reader.silent = true;
		// A silent reader gives result 0xFF, compared as a byte.
		assertEquals((byte) 0xFF, run(() -> itcm.Get_CardTrack(0)).Return_Result);
		reader.silent = false;
		// the ack is lost: the reader's final reply is taken for a refused ack and returned unparsed
		reader.corruptNextFrame = true;
		CommandReturn r = run(() -> itcm.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, new byte[0], null, 1));
		assertEquals(0, r.Return_Result);
		assertNull(r.Return_CardNo);
		// After the waiting event, the lost ack surfaces as onError 2.
		assertEquals(Arrays.asList("onWaitingcard", "onError 2"), events);
	}

	@Test
	public void audioModeThroughCSwiper() throws Exception {
		// The Bluetooth link is closed first; the jack then carries the same reader.
		itcm.closeDevice();
		jack = new SimAudioJack(RuntimeEnvironment.getApplication(), reader); // the same reader, on the jack
		jack.plug();
		itcm.setCommMode(ITCommunicationManager.AUDIO);
		// openDevice is passed no address in audio mode.
		assertEquals(0, (int) run(() -> itcm.openDevice(null)));
		assertTrue(itcm.isConnected());
		CommandReturn r = run(itcm::Get_ExtPsamNo);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertCardTrack(reader.card, run(() -> itcm.Get_CardTrack(1)));
		r = run(() -> itcm.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, new byte[0], null, 1));
		assertEquals(reader.card.pan, new String(r.Return_CardNo)); // the result follows the ack
		byte[] data = "amount=000000001000".getBytes();
		byte[] mac = DESede.encrypt3(Util.xor(data), reader.workingKeys.get(3));
		assertArrayEquals(mac, run(() -> itcm.Get_MAC(3, 0, null, data)).Return_PSAMMAC);
		byte[] macKey = SimReader.hex("444444444444444455555555555555F5");
		assertEquals(0, run(() -> itcm.Get_RenewKey(null, null, DESede.encrypt3(macKey, reader.masterKey))).Return_Result);
		assertArrayEquals(macKey, reader.workingKeys.get(3));
		assertEquals(0, run(itcm::Get_CommExit).Return_Result);
		// The track read and the controlled operation each add one waiting event; the other jobs
		// add none.
		assertEquals(Arrays.asList("onWaitingcard", "onWaitingOper"), events);
		reader.silent = true;
		// As on Bluetooth, a silent reader gives 0xFF.
		assertEquals((byte) 0xFF, run(() -> itcm.Get_CardTrack(0)).Return_Result);
		// CSwiper's timeout reaches the listener through CSwiperEventListener
		assertTrue(pumpUntil(() -> events.contains("onTimeout"), 2000));
	}

}
