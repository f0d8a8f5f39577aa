/*
 * Runs one shared suite of tests against the two audio-jack command controllers. Each concrete
 * subclass supplies its controller through controller(), and plugIn wraps that object in a dynamic
 * proxy of Api, so every test calls the same method names whichever class is under test. Before
 * each test, a SimReader backed by a CommandModel gets a terminal serial and working keys, is
 * plugged into a SimAudioJack, and the main looper is drained. Each test drives the controller and
 * checks the returned CommandReturn fields against what the simulated reader holds, and the
 * recorded listener events against the expected order. pullOut releases the controller before the
 * jack.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.assertCardTrack;
import static com.elvotro.sim.Checks.bcd;
import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.hex;
import static com.elvotro.sim.Checks.loadWorkingKeys;
import static com.elvotro.sim.Checks.recorder;
import static com.elvotro.sim.SimCrypto.clearPinBlock;
import static com.elvotro.sim.SimCrypto.concat;
import static com.elvotro.sim.SimCrypto.des3;
import static com.elvotro.sim.SimCrypto.panBlock;
import static com.elvotro.sim.SimCrypto.tracks;
import static com.elvotro.sim.SimCrypto.xorFold;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvotro.sim.CommandModel;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimReader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs that CommandController and F2FCommandController both offer, each run through the
 * controller's public methods (same names and signatures in both) against the simulated reader
 * on the audio jack.
 */
abstract class AudioCommandTestBase {

	/** The public methods both audio command controllers offer. */
	interface Api {
		/**
		 * Sets the key the controller uses on replies: with Init(KEY) and the reader's replyMacKey
		 * equal to KEY, calls succeed; with a different replyMacKey, corruptFrameBadMacAndBadKey
		 * expects -2.
		 */
		void Init(byte[] key);

		boolean isDevicePresent();

		void ReleaseDevice();

		void comm_reset();

		CommandReturn Get_PsamNo();

		CommandReturn Get_ExtPsamNo();

		CommandReturn Get_VendorTerID();

		/**
		 * The vendor and terminal ID written here are what Get_VendorTerID must return afterwards.
		 */
		CommandReturn Get_RenewVendorTerID(byte[] vendor, byte[] terid);

		/**
		 * second is the wait handed to the controller; with 0 and no card present, the tests
		 * expect result 1.
		 */
		CommandReturn Get_CardNo(int second);

		CommandReturn Get_CardTrack(int second);

		/**
		 * The returned track decrypts under working key 1 to data that begins with the card's
		 * tracks, and Return_PAN is four zero digits followed by twelve PAN digits.
		 */
		CommandReturn Get_EncTrack(int keyIndex, int type, byte[] factor, int second);

		CommandReturn Get_ConOperator(int type, byte[] a, byte[] b, byte[] c, int second);

		CommandReturn Get_ExtConOperator(int type, byte[] a, byte[] b, byte[] c, int second);

		CommandReturn Get_ExtCtrlConOperator(int type, int a, int b, int c, byte flag, byte[] iv,
				byte[] msg, byte[] mac, int second);

		CommandReturn Get_PIN(int mode, int keyIndex, byte[] prompt, byte[] account, byte[] flag,
				int second);

		CommandReturn Get_MAC(int keyIndex, int mode, byte[] message, byte[] data);

		CommandReturn Get_CheckMAC(int keyIndex, int mode, byte[] message, byte[] dataAndMac);

		CommandReturn Get_PsamRandom(int length);

		CommandReturn Get_DataEnc(int keyIndex, int type, byte[] data, byte[] flag);

		CommandReturn Get_RenewKey(byte[] tag1, byte[] tag2, byte[] tag3);

		/**
		 * The indexed form loads one key at the given index; the three-tag form fills indexes 2
		 * and 3 from its second and third tags, as renewKeys checks.
		 */
		CommandReturn Get_RenewKey(int index, byte[] tag1, byte[] tag2, byte[] tag3);

		CommandReturn Get_PtrState();

		/**
		 * Each line's first two characters are not printed; printer shows "11Hello" arriving as
		 * Hello.
		 */
		CommandReturn Set_PtrData(int amount, String[] lines, int second);

		CommandReturn Get_UserInput(int type, int left, int top, int right, byte[] prompt,
				byte[] limits, int second);

		CommandReturn Get_Cash(int second);

		CommandReturn Cmd_Display(byte[] text, int second);

		CommandReturn Get_CommBattery();

		/**
		 * Repeats the latest reply: the PSAM number after Get_PsamNo, or the same random after
		 * Get_PsamRandom.
		 */
		CommandReturn Get_CommReTrans(int type);

		CommandReturn Get_CommExit();

		CommandReturn Get_UpdataStandby(int type, byte[] text, int channel);

		CommandReturn updateHomeScreen(String text, String type);

		CommandReturn Get_ThroughOrders(int channel, int order, byte[] data, int second);

		CommandReturn Cmd_Transfer_WithACK(byte[] command, int second);

		CommandReturn Cmd_Transfer_WithoutACK(byte[] command, int second);
	}

	/**
	 * Charset used to encode the prompts sent to the reader and to decode printed lines coming
	 * back.
	 */
	static final Charset GB2312 = Charset.forName("GB2312");
	/**
	 * A 16-byte key passed to Init and, where the two must agree, set as the reader's replyMacKey.
	 */
	static final byte[] KEY = SimReader.hex("0123456789ABCDEFFEDCBA9876543210");

	final Context context = RuntimeEnvironment.getApplication();
	final SimReader reader = new SimReader(new CommandModel());
	/**
	 * A synchronized list, so appends from callbacks on other threads do not interleave with reads
	 * on the test thread.
	 */
	final List<String> events = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Records each listener callback into events; tests compare events with callback names in call
	 * order.
	 */
	final CommandStateChangedListener listener = recorder(CommandStateChangedListener.class, events);
	SimAudioJack jack;
	Api api;

	/** The controller under test, made as an app makes it. */
	abstract Object controller();

	/**
	 * The reader gets its serial and working keys before jack.plug(), so they are in place for any
	 * exchange that plugging starts; idle() then delivers what plugging posted to the main looper.
	 */
	@Before
	public void plugIn() throws Exception {
		jack = new SimAudioJack(context, reader);
		Object controller = controller();
		// Each Api call is looked up by name and parameter types on the controller's own class, so
		// both controllers need public methods with exactly these signatures; a missing one fails
		// at call time with an UndeclaredThrowableException that wraps NoSuchMethodException.
		api = (Api) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Api.class },
				(proxy, method, args) -> {
					try {
						return controller.getClass().getMethod(method.getName(), method.getParameterTypes())
								.invoke(controller, args);
					} catch (InvocationTargetException e) {
						// Unwraps the reflective wrapper so that a controller's unchecked
						// exception reaches the test as it was thrown.
						throw e.getCause();
					}
				});
		// The serial that the identity and combined tests expect back in Return_TerSerialNo.
		reader.terminalSerial = "ELV0001234";
		// Tests decrypt results under working keys 1 and 2 and recompute MACs under key 3, so the
		// keys must be loaded before any command.
		loadWorkingKeys(reader);
		jack.plug();
		idle();
	}

	@After
	public void pullOut() {
		// Teardown runs in the reverse order of setup: the controller is released first, then the
		// jack.
		api.ReleaseDevice();
		jack.release();
	}

	static void idle() {
		// Runs every task queued on Robolectric's paused main looper; callbacks that the
		// controllers post there are seen only after this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void plugPresenceAndRelease() {
		assertTrue(api.isDevicePresent());
		jack.unplug();
		idle();
		assertFalse(api.isDevicePresent());
		assertEquals(Arrays.asList("OnDevicePlug", "OnDevicePresent", "OnDeviceUnPlug", "OnDeviceUnPresent"),
				events);
		// Across both the plug and the unplug, the reader heard exactly one frame.
		assertEquals(1, reader.heard.size());
		// After ReleaseDevice, plugging in again must add nothing, so events stays at the four
		// entries above.
		api.ReleaseDevice();
		jack.plug();
		idle();
		assertEquals(4, events.size());
	}

	@Test
	public void identityWithReplyMac() {
		// Init's key matches replyMacKey, so every call below must still return 0.
		api.Init(KEY);
		reader.replyMacKey = KEY;
		CommandReturn r = api.Get_PsamNo();
		assertEquals(0, r.Return_Result);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		r = api.Get_ExtPsamNo();
		assertEquals(0, r.Return_Result);
		assertEquals(reader.firmware, new String(r.Return_TerVersion));
		assertEquals(0, api.Get_RenewVendorTerID("ACME".getBytes(), "87654321".getBytes()).Return_Result);
		r = api.Get_VendorTerID();
		assertEquals(0, r.Return_Result);
		assertEquals("ACME", new String(r.Return_Vendor));
		assertEquals("87654321", new String(r.Return_TerID));
	}

	@Test
	public void cards() throws Exception {
		// A fresh card is inserted before any read; each of the three reads below records one
		// OnWaitingcard entry.
		reader.card = new SimReader.Card();
		String pan = reader.card.pan;
		assertEquals(pan, new String(api.Get_CardNo(1).Return_CardNo));
		CommandReturn r = api.Get_CardTrack(1);
		assertCardTrack(reader.card, r);
		r = api.Get_EncTrack(1, 0, new byte[8], 1);
		// Only the prefix is compared, because the decrypted data can run past the tracks to a
		// whole block.
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(hex(tracks(reader.card))));
		// For a PAN such as 6217001234567890128, substring(6, 18) is 123456789012, so the expected
		// hex is 0000123456789012, which is 8 bytes.
		assertEquals("0000" + pan.substring(6, 18), hex(r.Return_PAN));
		assertEquals(Arrays.asList("OnWaitingcard", "OnWaitingcard", "OnWaitingcard"), events.subList(1, 4));
	}

	@Test
	public void combinedOperations() throws Exception {
		reader.card = new SimReader.Card();
		String pan = reader.card.pan;
		String tracks = hex(tracks(reader.card));
		// Type 3 returns the card number, the encrypted track, the encrypted PIN block, the PSAM
		// number, the serial and an 8-byte MAC in one call.
		CommandReturn r = api.Get_ConOperator(3, null, null, null, 1);
		assertEquals(pan, new String(r.Return_CardNo));
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(tracks));
		// Decrypting under key 2 must give the block the simulator builds from its PIN and the PAN
		// block.
		assertArrayEquals(clearPinBlock(reader.pin, panBlock(pan)), decrypt(reader, 2, r.Return_PSAMPIN));
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		assertEquals(8, r.Return_PSAMMAC.length);

		// Type 0 returns the track and PSAM number but no PIN block.
		r = api.Get_ExtConOperator(0, null, null, null, 1);
		assertEquals(0, r.Return_Result);
		assertTrue(hex(decrypt(reader, 1, r.Return_PSAMTrack)).startsWith(tracks));
		assertNull(r.Return_PSAMPIN);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));

		// The GB2312 prompt goes out with the request and must appear in reader.displayed.
		r = api.Get_ExtCtrlConOperator(2, 0, 0, 0, (byte) 0x28, null, "请刷卡".getBytes(GB2312), null, 1);
		assertEquals(0, r.Return_Result);
		assertEquals(pan, new String(r.Return_CardNo));
		// Only the first pan.length() bytes are compared, because the decrypted card number fills
		// whole blocks.
		assertEquals(pan, new String(decrypt(reader, 1, r.Return_ENCCardNo), 0, pan.length()));
		assertEquals(bcd(reader.card.track2()), hex(r.Return_Track2));
		assertEquals(bcd(reader.card.track3()), hex(r.Return_Track3));
		assertArrayEquals(clearPinBlock(reader.pin, panBlock(pan)), decrypt(reader, 2, r.Return_PSAMPIN));
		assertEquals("ELV0001234", new String(r.Return_TerSerialNo));
		assertEquals(8, r.Return_PSAMMAC.length);
		assertEquals(Arrays.asList("请刷卡"), reader.displayed);
		assertEquals(3, reader.heard.size());
	}

	@Test
	public void pinMacRandomAndDataEncryption() throws Exception {
		String pan = "6217001234567890128";
		CommandReturn r = api.Get_PIN(0, 2, null, pan.getBytes(), null, 1);
		assertArrayEquals(clearPinBlock(reader.pin, panBlock(pan)), decrypt(reader, 2, r.Return_PSAMPIN));
		byte[] data = "amount=000000001000;ref=42".getBytes();
		r = api.Get_MAC(3, 0, null, data);
		// Expected MAC: the data xor-folded into one block, then 3DES-encrypted under working key
		// 3.
		byte[] mac = des3(true, reader.workingKey(3), xorFold(data));
		assertArrayEquals(mac, r.Return_PSAMMAC);
		// Appends the 8-byte MAC after the data, the form that Get_CheckMAC takes as its last
		// argument.
		byte[] signed = Arrays.copyOf(data, data.length + 8);
		System.arraycopy(mac, 0, signed, data.length, 8);
		assertEquals(0, api.Get_CheckMAC(3, 0, null, signed).Return_Result);
		assertEquals(8, api.Get_PsamRandom(8).Return_PSAMRandom.length);
		byte[] clear = SimReader.hex("00112233445566778899AABBCCDDEEFF");
		r = api.Get_DataEnc(1, 0, clear, null);
		assertArrayEquals(clear, decrypt(reader, 1, r.Return_DataEnc));
		// Entry 1 comes from Get_PIN, the first command in this test.
		assertEquals("OnWaitingPin", events.get(1));
	}

	@Test
	public void renewKeys() throws Exception {
		byte[] pinKey = SimReader.hex("2222222222222222333333333333333F");
		byte[] macKey = SimReader.hex("444444444444444455555555555555F5");
		// Check value: the first 4 bytes of a zero block encrypted under the new PIN key, appended
		// after the encrypted key in the second tag.
		byte[] check = Arrays.copyOf(des3(true, pinKey, new byte[8]), 4);
		// Keys are sent encrypted under the reader's master key; the reader must store them in
		// clear at indexes 2 and 3.
		assertEquals(0, api.Get_RenewKey(null, concat(des3(true, reader.masterKey, pinKey), check),
				des3(true, reader.masterKey, macKey)).Return_Result);
		assertArrayEquals(pinKey, reader.workingKeys.get(2));
		assertArrayEquals(macKey, reader.workingKeys.get(3));
		assertEquals(0, api.Get_RenewKey(1, des3(true, reader.masterKey, macKey), null, null).Return_Result);
		assertArrayEquals(macKey, reader.workingKeys.get(1));
	}

	@Test
	public void printer() {
		reader.printerStatus = 1;
		// Printer status 1 comes back as the single reply byte 01.
		assertEquals("01", hex(api.Get_PtrState().Return_RecvData));
		reader.printerStatus = 0;
		// The second line is decoded with GB2312 on the reader side, so non-ASCII text survives.
		assertEquals(0, api.Set_PtrData(0x33, new String[] { "11Hello", "21世界" }, 1).Return_Result);
		assertEquals("Hello", new String(reader.printed.get(0)));
		assertEquals("世界", new String(reader.printed.get(1), GB2312));
		// Each long line prints 200 characters; with the two short lines already printed, the
		// reader ends with four entries.
		String longLine = "10" + "x".repeat(200); // two lines fill two packets
		assertEquals(0, api.Set_PtrData(0x33, new String[] { longLine, longLine }, 1).Return_Result);
		assertEquals(4, reader.printed.size());
		assertEquals(longLine.substring(2), new String(reader.printed.get(3)));
		// A single line with a 400-character body is rejected with -9.
		assertEquals(-9, api.Set_PtrData(0x33, new String[] { "10" + "x".repeat(400) }, 1).Return_Result);
	}

	@Test
	public void userInputCashAndDisplay() {
		// reader.entry is the text the simulated reader returns as the user's keypad input.
		reader.entry = "2468";
		CommandReturn r = api.Get_UserInput(1, 0, 0, 0, "输入手机号".getBytes(GB2312), null, 1);
		assertEquals("2468", new String(r.Return_Userinput));
		reader.entry = "1250";
		assertEquals("1250", new String(api.Get_Cash(1).Return_Cash));
		assertEquals(0, api.Cmd_Display("交易成功".getBytes(GB2312), 1).Return_Result);
		assertEquals(Arrays.asList("输入手机号", "交易成功"), reader.displayed);
		assertEquals(3, reader.heard.size());
	}

	@Test
	public void batteryRetransmitStandbyThroughAndTransfer() {
		assertEquals("50", hex(api.Get_CommBattery().Return_RecvData)); // 80 %
		// After Get_PsamNo, retransmission must repeat the PSAM number; after Get_PsamRandom, it
		// must repeat the same random.
		api.Get_PsamNo();
		assertEquals(reader.psamNo, hex(api.Get_CommReTrans(0).Return_PSAMNo));
		byte[] random = api.Get_PsamRandom(8).Return_PSAMRandom;
		assertArrayEquals(random, api.Get_CommReTrans(0).Return_PSAMRandom);
		assertEquals(0, api.Get_CommExit().Return_Result);
		// The standby text and the home-screen text both reach the reader display, in call order.
		assertEquals(0, api.Get_UpdataStandby(1, "待机".getBytes(GB2312), 4).Return_Result);
		assertEquals(0, api.updateHomeScreen("欢迎", "01").Return_Result);
		assertEquals(Arrays.asList("待机", "欢迎"), reader.displayed);
		// The pass-through reply echoes order 0x35 and the data sent.
		CommandReturn r = api.Get_ThroughOrders(1, 0x35, SimReader.hex("00A4040008"), 3);
		assertEquals(0x35, r.Return_Order);
		assertEquals("00A4040008", hex(r.Return_ThroughDate));
		// The frame is built by ICommandConstant; the without-ACK call below sends the battery
		// request and must read the same 50 as Get_CommBattery.
		assertEquals(0, api.Cmd_Transfer_WithACK(new ICommandConstant().RQUEST_DISPLAY("OK".getBytes(), 1), 1)
				.Return_Result);
		assertEquals("50", hex(api.Cmd_Transfer_WithoutACK(ICommandConstant.RQUEST_BATLEVEL, 1).Return_RecvData));
	}

	@Test
	public void silentReaderStoppedReadAndNoAck() {
		// The reader never answers, and a Timer thread calls comm_reset 2 seconds in while a
		// command is blocked; the three calls are then expected to return 10, 1 and 1.
		reader.silent = true;
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				api.comm_reset();
			}
		}, 2000);
		assertEquals(10, api.Get_PsamNo().Return_Result);
		assertEquals(1, api.Get_Cash(1).Return_Result);
		assertEquals(1, api.Get_CardNo(0).Return_Result);
		assertEquals(Arrays.asList("OnNoAck", "OnWaitingcard", "OnTimeout"), events.subList(1, 4));
	}

	@Test
	public void corruptFrameBadMacAndBadKey() {
		// Only the next reply frame is corrupted; the call gets -1.
		reader.corruptNextFrame = true;
		assertEquals(-1, api.Get_PsamRandom(4).Return_Result);
		api.Init(KEY);
		reader.replyMacKey = SimReader.hex("00000000000000000000000000000000");
		assertEquals(-2, api.Get_CommBattery().Return_Result);
		// After Init with a 4-byte key, Get_CardNo still returns 1, and the four events are
		// expected in the order listed below.
		api.Init(new byte[4]);
		assertEquals(1, api.Get_CardNo(0).Return_Result);
		assertEquals(Arrays.asList("OnCheckCRCErr", "OnKeyError", "OnWaitingcard", "OnTimeout"),
				events.subList(1, 5));
	}
}
