/*
 * Exercises BluetoothCommandController end to end against a simulated reader. Setup installs the
 * simulated Bluetooth stack and gives the reader a serial and working keys. It then builds the
 * controller with a listener that records every callback into events, calls Init with KEY, sets
 * the reader to sign replies with the same key, and opens the link. Each test runs controller jobs
 * through run(), compares the reply fields with the reader's state, and checks the recorded
 * events. Teardown closes the simulation and releases the device unless the test already did.
 */
package com.elvotro.android.bluetooth;

import static com.elvotro.sim.Checks.assertCardTrack;
import static com.elvotro.sim.Checks.bcd;
import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.hex;
import static com.elvotro.sim.Checks.loadWorkingKeys;
import static com.elvotro.sim.Checks.recorder;
import static com.elvotro.sim.SimBluetooth.call;
import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static com.elvotro.sim.SimCrypto.tracks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommandStateChangedListener;
import com.elvotro.protol.android.DESede;
import com.elvotro.protol.android.ICommandConstant;
import com.elvotro.sim.BtccModel;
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
 * BluetoothCommandController as an app drives it: open over Bluetooth to the simulated reader,
 * Init(key), then its jobs, each answered from the reader's state.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothCommandControllerTest {
	private static final String ADDRESS = "00:1B:35:0A:0B:0C";
	/**
	 * An 8-byte key: the controller gets it through Init and the reader signs its replies with it.
	 * linkCommands shows that Init(null) stops the reply MAC.
	 */
	private static final byte[] KEY = SimReader.hex("0123456789ABCDEF");
	/**
	 * Prompts, display text and printed lines reach the reader encoded in this charset.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");

	private final SimReader reader = new SimReader(new BtccModel());
	/**
	 * Synchronized because the jobs run on another thread than the one that reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Stores one entry per listener call, such as onGetKsn or onError -2.
	 */
	private final CommandStateChangedListener listener = recorder(CommandStateChangedListener.class, events);
	private SimBluetooth sim;
	private BluetoothCommandController btcc;
	/**
	 * Set by a test that has already released the device, so close() does not release it a second
	 * time.
	 */
	private boolean released;

	@Before
	public void open() throws Exception {
		// Installed first, so that the controller and open() below find the simulated device at
		// ADDRESS.
		sim = SimBluetooth.install(reader, "ELV-M35", ADDRESS);
		// BluetoothService keeps one frame: a final reply hard on the ack would replace it
		sim.replyDelayMillis = 100;
		// Read back as Return_TerSerialNo in identity and combinedOperations.
		reader.terminalSerial = "ELV0001234";
		// Gives the reader numbered working keys. The tests use key 1 for tracks, key 2 for the
		// PIN and key 3 for the MAC.
		loadWorkingKeys(reader);
		btcc = new BluetoothCommandController(RuntimeEnvironment.getApplication(), listener);
		btcc.Init(KEY);
		// The controller and reader must agree on the reply MAC key; badReplyMac shows that a
		// different key gives result 0xFE.
		reader.replyMacKey = KEY;
		// open() blocks, so it runs through call with a 3000 ms limit and must return true.
		assertTrue(call(() -> btcc.open(ADDRESS), 3000));
	}

	@After
	public void close() {
		sim.close();
		if (!released) {
			btcc.releaseDevice();
		}
	}

	/** Runs one blocking job as an app does, off the main thread. */
	private static <T> T run(Callable<T> job) throws Exception {
		// Every job gets the same 5000 ms limit. A longer wait, such as the 30 s card wait in
		// silentReaderCommResetAndNoAck, has to be ended early with comm_reset.
		return call(job, 5000);
	}

	@Test
	public void lostLinkSearchReopenAndRelease() throws Exception {
		sim.dropLink(); // the reader answers a search only while no link is open
		// A lost link reaches the listener as onError with code -2, the same code BluetoothService
		// gives in BluetoothLinkTest.
		assertTrue(pumpUntil(() -> events.contains("onError -2"), 2000));
		btcc.searchBluetoothDevice();
		// Discovery adds found addresses to bltDevicesList; pumpUntil polls for up to 2000 ms.
		assertTrue(pumpUntil(() -> btcc.bltDevicesList.contains(ADDRESS), 2000));
		btcc.stopsearch();
		// stopsearch must leave the adapter no longer discovering before the link is reopened.
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(call(() -> btcc.open(ADDRESS), 3000));
		// A job after reopening proves that the new link carries commands.
		assertEquals(reader.psamNo, hex(run(btcc::Get_PsamNo).Return_PSAMNo));
		btcc.releaseDevice();
		// Recorded so that close() skips a second releaseDevice; the reader side must then see the
		// link drop.
		released = true;
		assertTrue(pumpUntil(() -> !sim.linked(), 2000));
	}

	@Test
	public void identity() throws Exception {
		CommandReturn r = run(btcc::Get_PsamNo);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		// The serial comes back as plain characters, while the PSAM number is compared as hex.
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		// Get_PsamNo also reports the KSN to the listener, and that report is the first recorded
		// event.
		assertEquals("onGetKsn", events.get(0));
		r = run(btcc::Get_ExtPsamNo);
		assertEquals(0, r.Return_Result);
		assertEquals(reader.firmware, new String(r.Return_TerVersion));
		// Writes the vendor and terminal ID first, so that Get_VendorTerID below reads the same
		// values back.
		assertEquals(0, run(() -> btcc.Get_RenewVendorTerID("ACME".getBytes(), "87654321".getBytes())).Return_Result);
		r = run(btcc::Get_VendorTerID);
		assertEquals("ACME", new String(r.Return_Vendor));
		assertEquals("87654321", new String(r.Return_TerID));
	}

	@Test
	public void cards() throws Exception {
		// A fresh simulated card; its pan and tracks are what each card job must return.
		reader.card = new SimReader.Card();
		String pan = reader.card.pan;
		assertEquals(pan, new String(run(() -> btcc.Get_CardNo(1)).Return_CardNo));
		CommandReturn r = run(() -> btcc.Get_CardTrack(1));
		assertCardTrack(reader.card, r);
		// The tracks come back encrypted under working key 1. startsWith allows extra bytes after
		// the decrypted tracks.
		r = run(() -> btcc.Get_EncTrack(1, 0, new byte[8], 1));
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(hex(tracks(reader.card))));
		// Each of the three card jobs raises exactly one wait-for-card event and nothing else.
		assertEquals(Arrays.asList("OnWaitingcard", "OnWaitingcard", "OnWaitingcard"), events);
	}

	@Test
	public void combinedOperations() throws Exception {
		reader.card = new SimReader.Card();
		reader.pin = "123456";
		String pan = reader.card.pan;
		// format 0 PIN block: 06 123456 FF.. XOR 0000 and the 12 digits before the check digit
		String pinBlock = "06122662A9876FED";
		// Mode 3 with null extras returns the card number and PIN block together, plus the PSAM
		// number and serial.
		CommandReturn r = run(() -> btcc.Get_ConOperator(3, null, null, null, 1));
		assertEquals(pan, new String(r.Return_CardNo));
		assertEquals(pinBlock, hex(decrypt(reader, 2, r.Return_PSAMPIN)));
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		// Mode 0 returns encrypted track 2 and leaves the PIN block null.
		r = run(() -> btcc.Get_ExtConOperator(0, null, null, null, 1));
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(bcd(reader.card.track2())));
		assertNull(r.Return_PSAMPIN);
		// The GB2312 prompt goes to the reader's display. The reply carries the card number in
		// clear and encrypted, track 2 in clear, the PIN block and an 8-byte MAC.
		r = run(() -> btcc.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, "请刷卡".getBytes(GB2312), null, 1));
		assertEquals(pan, new String(r.Return_CardNo));
		// Only the first pan.length bytes of the decrypted card number are compared, since padding
		// may follow.
		assertEquals(pan, new String(decrypt(reader, 1, r.Return_ENCCardNo), 0, pan.length()));
		assertEquals(bcd(reader.card.track2()), hex(r.Return_Track2));
		assertEquals(pinBlock, hex(decrypt(reader, 2, r.Return_PSAMPIN)));
		assertEquals(8, r.Return_PSAMMAC.length);
		assertEquals(Arrays.asList("请刷卡"), reader.displayed);
		// Combined jobs signal OnWaitingOper rather than OnWaitingcard.
		assertEquals(Arrays.asList("OnWaitingOper", "OnWaitingOper", "OnWaitingOper"), events);
	}

	@Test
	public void pinMacAndRandom() throws Exception {
		reader.pin = "1234";
		// A 4-digit PIN bound to the card number passed as the fourth argument; the reader answers
		// with key-2-encrypted blocks.
		CommandReturn r = run(() -> btcc.Get_PIN(0, 2, null, "6217001234567890128".getBytes(), null, 1));
		// 04 1234 FF.. XOR 0000 1234 5678 9012
		assertEquals("041226CBA9876FED", hex(decrypt(reader, 2, r.Return_PSAMPIN)));
		byte[] data = "amount=000000001000;ref=42".getBytes();
		r = run(() -> btcc.Get_MAC(3, 0, null, data));
		// The expected MAC is Util.xor of the data, then triple DES under working key 3.
		byte[] mac = DESede.encrypt3(Util.xor(data), reader.workingKeys.get(3));
		assertArrayEquals(mac, r.Return_PSAMMAC);
		byte[] signed = Arrays.copyOf(data, data.length + 8);
		// The data with its 8-byte MAC appended is the input that Get_CheckMAC verifies.
		System.arraycopy(mac, 0, signed, data.length, 8);
		assertEquals(0, run(() -> btcc.Get_CheckMAC(3, 0, null, signed)).Return_Result);
		// Flipping one bit of the data must make the check return result 2.
		signed[0] ^= 1;
		assertEquals(2, run(() -> btcc.Get_CheckMAC(3, 0, null, signed)).Return_Result);
		assertEquals(8, run(() -> btcc.Get_PsamRandom(8)).Return_PSAMRandom.length);
		// Only Get_PIN waits for the user; the MAC, check and random jobs raise no events.
		assertEquals(Arrays.asList("OnWaitingPin"), events);
	}

	@Test
	public void renewKey() throws Exception {
		byte[] pinKey = SimReader.hex("2222222222222222333333333333333F");
		byte[] check = Arrays.copyOf(DESede.encrypt3(new byte[8], pinKey), 4);
		byte[] sent = Arrays.copyOf(DESede.encrypt3(pinKey, reader.masterKey), 20);
		// The key message is 20 bytes: the new PIN key encrypted under the master key in bytes
		// 0..15, then the first 4 bytes of that key's encryption of eight zero bytes as the check
		// value.
		System.arraycopy(check, 0, sent, 16, 4);
		assertEquals(0, run(() -> btcc.Get_RenewKey(null, sent)).Return_Result);
		// The reader installs the new key as working key 2, the PIN key that the other tests
		// decrypt with.
		assertArrayEquals(pinKey, reader.workingKeys.get(2));
		sent[19] ^= 1;
		// A corrupted check value must give result 2; this call goes through the three-argument
		// overload.
		assertEquals(2, run(() -> btcc.Get_RenewKey(null, sent, null)).Return_Result);
	}

	@Test
	public void printer() throws Exception {
		reader.printerStatus = 1;
		// The status byte comes back raw in Return_RecvData.
		assertEquals("01", hex(run(btcc::Get_PtrState).Return_RecvData));
		reader.printerStatus = 0;
		// Each line has two leading characters before its text. The reader prints only the text,
		// decoded as GB2312 for the Chinese line.
		assertEquals(0, run(() -> btcc.Set_PtrData(1, new String[] { "11Hello", "21世界" }, 1)).Return_Result);
		assertEquals("Hello", new String(reader.printed.get(0)));
		assertEquals("世界", new String(reader.printed.get(1), GB2312));
	}

	@Test
	public void displayAndInput() throws Exception {
		// The digits the simulated reader returns as the user's entry.
		reader.entry = "2468";
		CommandReturn r = run(() -> btcc.Get_UserInput(1, 0, 0, 0, "输入手机号".getBytes(GB2312), null, 1));
		assertEquals("2468", new String(r.Return_Userinput));
		reader.entry = "1250";
		assertEquals("1250", new String(run(() -> btcc.Get_Cash(1)).Return_Cash));
		assertEquals(0, run(() -> btcc.Cmd_Display("交易成功".getBytes(GB2312), 1)).Return_Result);
		// Both texts reach the display, in the order they were sent.
		assertEquals(Arrays.asList("输入手机号", "交易成功"), reader.displayed);
	}

	@Test
	public void linkCommands() throws Exception {
		assertEquals("50", hex(run(btcc::Get_CommBattery).Return_RecvData)); // 80 %
		btcc.Init(null); // no key: the replies carry no MAC
		reader.replyMacKey = null;
		// The battery still reads 50, so unsigned replies are accepted once the key is null.
		assertEquals("50", hex(run(btcc::Get_CommBattery).Return_RecvData));
		// Run first so that Get_CommReTrans(0) returns this PSAM reply again.
		run(btcc::Get_PsamNo);
		assertEquals(reader.psamNo, hex(run(() -> btcc.Get_CommReTrans(0)).Return_PSAMNo));
		assertEquals(0, run(btcc::Get_CommExit).Return_Result);
		// A pass-through order 0x35 with a raw APDU comes back echoed in Return_Order and
		// Return_ThroughDate.
		CommandReturn r = run(() -> btcc.Get_ThroughOrders(1, 0x35, SimReader.hex("00A4040008"), 3));
		assertEquals(0x35, r.Return_Order);
		assertEquals("00A4040008", hex(r.Return_ThroughDate));
		byte[] display = new ICommandConstant().RQUEST_DISPLAY("OK".getBytes(), 1);
		// A frame built by ICommandConstant is sent as it is, with ack handling.
		assertEquals(0, run(() -> btcc.Cmd_Transfer_WithACK(display, 1)).Return_Result);
		assertEquals("50", hex(run(() -> btcc.Cmd_Transfer_WithoutACK(ICommandConstant.RQUEST_BATLEVEL, 1)).Return_RecvData));
		// transparent: the reader answers the command inside the package
		byte[] reply = run(() -> btcc.transparent(ICommandConstant.RQUEST_BATLEVEL, 1000));
		// Bytes 3..4 of the transparent reply hold 0908, and byte 8 holds the battery level 0x50.
		assertEquals("0908", hex(Arrays.copyOfRange(reply, 3, 5)));
		assertEquals(0x50, reply[8]);
		// the i30 requests go the same way: 16-byte head, body length at 14..15, then the items
		assertTrue(run(() -> btcc.i30_communicationTest(1000)) != null);
		assertTrue(lastHeard().startsWith("4D0015" + "00".repeat(15) + "05FF00060000"));
		byte[] i30 = btcc.i30_ExtCtrlConOperator();
		// The big-endian body length in bytes 14..15 must equal everything after the 16-byte head.
		assertEquals(i30.length - 16, (i30[14] & 0xFF) << 8 | i30[15] & 0xFF);
		run(() -> btcc.transparent(i30, 1000));
		// transparent sends 4D00, a one-byte length and the request; the cast to byte keeps this
		// valid only below 256 bytes.
		assertTrue(lastHeard().startsWith("4D00" + Util.toHex((byte) i30.length) + hex(i30)));
	}

	private String lastHeard() {
		// Hex of the newest raw frame the reader received; an empty heard list throws.
		return hex(reader.heard.get(reader.heard.size() - 1).raw);
	}

	@Test
	public void silentReaderCommResetAndNoAck() throws Exception {
		// A silent reader would hold Get_CardTrack(30) for 30 s. comm_reset at 1 s makes it return
		// result 1 within run's 5 s limit.
		reader.silent = true;
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				btcc.comm_reset();
			}
		}, 1000);
		assertEquals(1, run(() -> btcc.Get_CardTrack(30)).Return_Result);
		reader.silent = false;
		// a reply that is no ack: the command goes again, then the reply is returned as it is
		CommandReturn r = run(() -> btcc.Cmd_Transfer_WithACK(ICommandConstant.RQUEST_BATLEVEL, 1));
		assertEquals("50", hex(r.Return_RecvData));
		assertEquals(2, reader.heard.size());
		// The silent wait still raised OnWaitingcard, and the reset came out as OnTimeout.
		assertEquals(Arrays.asList("OnWaitingcard", "OnTimeout"), events);
	}

	@Test
	public void badReplyMac() throws Exception {
		reader.replyMacKey = SimReader.hex("FEDCBA9876543210");
		// A reply signed with another key gives a Return_Result equal to (byte) 0xFE, that is -2.
		assertEquals((byte) 0xFE, run(btcc::Get_CommBattery).Return_Result);
		assertEquals(reader.psamNo, hex(run(btcc::Get_PsamNo).Return_PSAMNo)); // 02 00 is not checked
	}
}
