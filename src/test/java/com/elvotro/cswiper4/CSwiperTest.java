/*
 * Checks CSwiper's calls for device state, identity, keys, crypto, storage, clock and the raw link
 * against the simulated reader from CSwiperTestBase. Each test writes values or keys straight into
 * reader fields, calls CSwiper, and compares the result with the reader's state or with a value
 * computed here by SimCrypto. Because expected ciphertexts come from des3, cbc and xorFold, the
 * reader's crypto and CSwiper's framing are checked together. Listener events are compared only
 * after deliver(), since they arrive by broadcast on the main looper.
 */
package com.elvotro.cswiper4;

import static com.elvotro.sim.SimCrypto.cbc;
import static com.elvotro.sim.SimCrypto.des3;
import static com.elvotro.sim.SimCrypto.xorFold;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/** The reader's device, identity, key, crypto, storage, clock and raw-link jobs through CSwiper. */
public class CSwiperTest extends CSwiperTestBase {

	@Test
	public void pluggingReachesTheListenerUntilDeleted() {
		// Setup's deliver() already ran the plug broadcast, so the listener starts with that
		// single event.
		assertEquals(List.of("onDevicePlugged"), listener.events);
		assertTrue(swiper.isDevicePresent());
		jack.unplug();
		deliver();
		assertFalse(swiper.isDevicePresent());
		assertEquals(List.of("onDevicePlugged", "onDeviceUnplugged"), listener.events);

		// After deleteCSwiper the old listener hears nothing more, so plugging again still leaves
		// it with two events.
		swiper.deleteCSwiper();
		jack.plug();
		deliver();
		assertEquals(2, listener.events.size());
		Recorder next = new Recorder();
		CSwiper old = swiper;
		// GetInstance after a delete builds a new CSwiper; the jack is still plugged, so the new
		// listener's first event is onDevicePlugged.
		swiper = CSwiper.GetInstance(app, next);
		deliver();
		assertNotSame(old, swiper);
		assertEquals(List.of("onDevicePlugged"), next.events);
	}

	@Test
	public void ksnAndTerminalInfoComeFromTheReader() {
		reader.ksn = "FFFF9876543210E0000A";
		reader.firmware = "vHH2.31";
		reader.terminalSerial = "ELV2024000042";
		reader.psamNo = "1122334455667788";
		reader.card = new SimReader.Card();
		reader.card.ic = true;
		assertEquals(reader.ksn, swiper.getKSN());
		// getKsnForCom adds the firmware after the label and a newline, while getKsnForPublicKey
		// returns the firmware alone.
		assertEquals(reader.ksn + "版本:vHH2.31\n", swiper.getKsnForCom());
		assertEquals("vHH2.31", swiper.getKsnForPublicKey());
		CommandReturn cr = swiper.getTerminalType();
		assertEquals(0, cr.Return_Result);
		assertEquals(5, cr.deviceType);
		assertArrayEquals("ELV2024000042".getBytes(), cr.ksn);
		assertArrayEquals("vHH2.31".getBytes(), cr.versionNum);
		assertArrayEquals(Util.HexToBin("1122334455667788"), cr.Return_PSAMNo);
		assertTrue(swiper.getICTest().endsWith("0001" + "01")); // an IC card in the slot
	}

	/** The key under another: 3DES ECB, then its check value when asked. */
	private static byte[] under(byte[] kek, byte[] key, boolean check) throws Exception {
		// The key is encrypted under the key-encrypting key with 3DES on its own bytes.
		byte[] enc = des3(true, kek, key);
		// The check value is the first 4 bytes of an all-zero block encrypted under the key
		// itself, and copying to length 0 drops it when no check is wanted.
		byte[] kcv = Arrays.copyOf(des3(true, key, new byte[8]), check ? 4 : 0);
		// Joining the two parts as hex gives the 16 key bytes followed by 4 check bytes, or the 16
		// key bytes alone.
		return Util.HexToBin(Util.BinToHex(enc) + Util.BinToHex(kcv));
	}

	@Test
	public void loadedKeysEncryptAndDecryptInTheReader() throws Exception {
		byte[] master = Util.HexToBin("404142434445464748494A4B4C4D4E4F");
		byte[] mac = Util.HexToBin("0123456789ABCDEF0123456789ABCDEF");
		byte[] track = Util.HexToBin("FEDCBA98765432100011223344556677");
		byte[] pin = Util.HexToBin("8899AABBCCDDEEFF1122334455667788");
		assertTrue(swiper.loadMasterKey(master));
		assertArrayEquals(master, reader.masterKey);
		// The MAC and track keys carry check values, the PIN key does not, and the call still
		// succeeds with that mix.
		assertTrue(swiper.loadWorkingKey(under(master, mac, true), under(master, track, true), under(master, pin, false)));
		// The reader holds the clear track key, which proves it decrypted the key with the master
		// key loaded just before.
		assertArrayEquals(track, reader.workingKeys.get(SwiperModel.TRACK_KEY));

		byte[] data = "card no 6228480012345678".getBytes();
		byte[] iv = Util.HexToBin("A0A1A2A3A4A5A6A7");
		byte[] enc = swiper.psamDESENC(SwiperModel.TRACK_KEY, data, iv);
		// The reader's result must match CBC with the same key and IV computed here.
		assertArrayEquals(cbc(true, track, iv, data), enc);
		assertArrayEquals(data, swiper.psamDESDEC(SwiperModel.TRACK_KEY, enc, iv));
		byte[] block = new byte[128]; // a length byte of 0x80
		assertArrayEquals(block, swiper.psamDESDEC(SwiperModel.TRACK_KEY, swiper.psamDESENC(SwiperModel.TRACK_KEY, block, iv), iv));
	}

	@Test
	public void macAndPinBlockComeFromTheReadersKeys() throws Exception {
		byte[] macKey = Util.HexToBin("0123456789ABCDEFFEDCBA9876543210");
		byte[] pinKey = Util.HexToBin("31313131323232323333333334343434");
		reader.workingKeys.put(SwiperModel.MAC_KEY, macKey);
		reader.workingKeys.put(SwiperModel.PIN_KEY, pinKey);
		byte[] message = "0200 6228480012345678901 000000012345".getBytes();
		byte[] iv = Util.HexToBin("0102030405060708");
		// The expected MAC is the message xor-folded to 8 bytes, XORed with the IV and then
		// 3DES-encrypted under the MAC key.
		byte[] block = xorFold(message);
		for (int i = 0; i < 8; i++) {
			block[i] ^= iv[i];
		}
		byte[] expected = des3(true, macKey, block);
		byte[] keyIndex = { SwiperModel.MAC_KEY };
		assertArrayEquals(expected, swiper.Get_MAC(0, 8, keyIndex, iv, message).Return_PSAMMAC); // folded here
		assertArrayEquals(expected, swiper.Get_MAC(1, 0, 8, keyIndex, iv, message).Return_PSAMMAC); // raw
		// calculateMac takes no IV, so its expected value leaves out the IV step.
		assertArrayEquals(des3(true, macKey, xorFold(message)),
				swiper.calculateMac(0, 8, keyIndex, message).Return_PSAMMAC);

		reader.pin = "8642";
		byte[] panBlock = Util.HexToBin("0000480012345678");
		byte[] pinBlock = Util.HexToBin("048642FFFFFFFFFF");
		// The expected PIN block is the clear PIN block XORed byte by byte with the PAN block, for
		// example 04 ^ 00 = 04 and 86 ^ 00 = 86 in the first two bytes.
		for (int i = 0; i < 8; i++) {
			pinBlock[i] ^= panBlock[i];
		}
		CommandReturn cr = swiper.transPin(null, panBlock);
		assertEquals(0, cr.Return_Result);
		// The reader encrypts that XORed block with 3DES under the PIN key.
		assertArrayEquals(des3(true, pinKey, pinBlock), cr.transPin);
	}

	@Test
	public void readerKeepsParametersAndStoredRecords() {
		// length, then tag, length, value: 01 "AB", 02 "C"
		assertTrue(swiper.saveParameters(Util.HexToBin("0007" + "01024142" + "020143")));
		// The query lists tags 02 then 01 after a length of 0002, and the answer comes back in
		// that asked order.
		assertArrayEquals(Util.HexToBin("020143" + "01024142"),
				swiper.getTerminalParameters(Util.HexToBin("0002" + "0201")).terminalParameters);

		reader.storedList.add(Util.HexToBin("0000000000000001FF"));
		assertEquals(0, swiper.initStore().Return_Result);
		// initStore empties every stored record, including the one added just above.
		assertTrue(reader.storedList.isEmpty());
		// length, 01 (add) or 02 (get), 8-byte key [, value]
		assertEquals(0, swiper.saveListData(Util.HexToBin("000C" + "01" + "1020304050607080" + "CAFE0B")).Return_Result);
		// 0009 is 9: one operation byte and an 8-byte key, with no value.
		CommandReturn cr = swiper.getListData(Util.HexToBin("0009" + "02" + "1020304050607080"));
		assertArrayEquals(Util.HexToBin("1020304050607080"), cr.yeepayKey);
		assertArrayEquals(Util.HexToBin("CAFE0B"), cr.yeepayValue);

		byte[] aid = Util.HexToBin("9F0607A0000003330101");
		assertTrue(swiper.updateTerminalParameters(1, 2, aid));
		// The two numbers become the hex key "0102" under which the reader keeps the data.
		assertArrayEquals(aid, reader.parameters.get("0102"));
		reader.firmware = "vHH1.04"; // before version 15 the reader takes the public key
		assertEquals(0, swiper.publickeyRepair());
		assertTrue(Util.BinToHex(reader.parameters.get("0000")).contains("9F0605A0000003339F220103")); // RID, index 03
	}

	@Test
	public void syncTimeSetsTheReadersClock() throws Exception {
		SimpleDateFormat bcd = new SimpleDateFormat("yyyyMMddHHmmss");
		Date set = bcd.parse("20310715083000");
		assertEquals(0, swiper.syncTime(set).Return_Result);
		// Marks when the clock was set, so the expected time can move on by exactly the time that
		// has passed since.
		long synced = System.currentTimeMillis();
		CommandReturn cr = swiper.getTerminalTime();
		long expected = set.getTime() + System.currentTimeMillis() - synced;
		assertEquals(0, cr.Return_Result);
		// The reader's time is hex digits in the same pattern as the formatter, and a 3-second
		// tolerance absorbs whole-second rounding and the call's delay.
		assertEquals(expected, bcd.parse(Util.BinToHex(cr.terminalTime)).getTime(), 3000);
	}

	@Test
	public void throughOrdersAndTheRawLinkReachTheReader() {
		byte[] order = Util.HexToBin("00A4040008A000000333010101");
		CommandReturn cr = swiper.Get_ThroughOrders(1, 0x5A, order, 0);
		// The reader echoes the order and its data back unchanged.
		assertEquals(0x5A, cr.Return_Order);
		assertArrayEquals(order, cr.Return_ThroughDate);

		reader.ksn = "FFFF9876543210E0000A";
		assertEquals(0, swiper.open());
		swiper.write(CommandConstant.RRQUEST_GETKSN);
		// Write and read are repeated to show the raw link stays open for more than one exchange.
		assertTrue(Util.BinToHex(swiper.read(3000)).startsWith("0017" + "01020000" + "0011" + reader.ksn));
		swiper.write(CommandConstant.RRQUEST_GETKSN);
		assertTrue(Util.BinToHex(swiper.read(3000)).startsWith("0017" + "01020000" + "0011" + reader.ksn));
		// sendData returns the same reply as read, but without the leading 0017.
		assertTrue(Util.BinToHex(swiper.sendData(CommandConstant.RRQUEST_GETKSN, 3000))
				.startsWith("01020000" + "0011" + reader.ksn));
	}

	@Test
	public void silentReaderTimesOutAndABadCheckByteIsADecodeError() {
		// A silent reader makes getKSN give an empty string and send onTimeout.
		reader.silent = true;
		assertEquals("", swiper.getKSN());
		deliver();
		assertEquals(List.of("onDevicePlugged", "onTimeout"), listener.events);
		reader.silent = false;
		// A single corrupted reply is reported as a CRC decode error, again with an empty KSN.
		reader.corruptNextFrame = true;
		assertEquals("", swiper.getKSN());
		deliver();
		assertEquals(List.of("onDevicePlugged", "onTimeout", "onDecodeError:DECODE_CRC_ERROR"), listener.events);
	}
}
