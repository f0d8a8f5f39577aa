/*
 * Checks BLECommandController against the simulated Bluetooth reader for link handling, identity
 * and terminal-type replies, clock setting, parameter and list storage, and message display. Each
 * test starts with the connection that BLEControllerRig opens, calls blocking methods through
 * run() so they are time-bounded, and compares replies with the SimReader or BluetoothModel fields
 * they come from. Some tests set reader or model fields first to choose which reply the reader
 * builds.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.SimBluetooth.pumpUntil;
import static com.elvotro.sim.SimCrypto.concat;
import static com.elvotro.sim.SimReader.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BLECommandController as an app calls it, over Bluetooth to the simulated reader: connection,
 * identity, clock, parameters and storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BLECommandControllerTest extends BLEControllerRig {

	@Test
	public void connectionFollowsOpenCloseAndReopen() throws Exception {
		assertTrue(bcc.isConnected());
		bcc.searchDevices(null);
		bcc.stopSearchDevices();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		bcc.closeDevice();
		assertFalse(bcc.isConnected());
		// Waits until the simulated side also sees the link drop before sending the next command.
		assertTrue(pumpUntil(() -> !sim.linked(), 2000));
		// a command on a closed link ends at once as a timeout
		assertEquals(1, run(() -> bcc.Get_VendorTerID()).Return_Result);
		assertTrue(events.contains("onTimeout"));

		// Reopening the same address must return 0 and restore the link on both sides.
		assertEquals(0, (int) run(() -> bcc.openDevice(ADDRESS)));
		assertTrue(bcc.isConnected() && sim.linked());
		assertArrayEquals(reader.vendorId.getBytes(), run(() -> bcc.Get_VendorTerID()).Return_Vendor);
	}

	@Test
	public void identityComesFromTheReader() throws Exception {
		byte[] ksn = hex(reader.ksn), psam = hex(reader.psamNo), version = reader.firmware.getBytes();

		CommandReturn ext = run(() -> bcc.Get_ExtPsamNo());
		assertArrayEquals(psam, ext.Return_PSAMNo);
		// Only the first 10 characters of the terminal serial come back.
		assertEquals(reader.terminalSerial.substring(0, 10), new String(ext.Return_TerSerialNo));
		assertArrayEquals(version, ext.Return_TerVersion);

		// the terminal-type reply already carries the KSN
		CommandReturn i21 = run(() -> bcc.getKsnI21());
		assertArrayEquals(ksn, i21.ksn);
		assertArrayEquals(ksn, i21.Return_PSAMNo);
		assertEquals(reader.deviceType, i21.deviceType);
		assertArrayEquals(version, run(() -> bcc.getTerminalTypeReI21("v1")).Return_TerSerialNo);
		assertEquals(0, (int) run(() -> bcc.getTerminalTypeI21()));
		assertEquals(reader.deviceType, (int) run(() -> bcc.getTerminalType()));

		CommandReturn type = run(() -> bcc.getTerminalTypeReNew());
		assertEquals(reader.deviceType, type.deviceType);
		assertArrayEquals(ksn, type.terminalNum);
		assertArrayEquals(version, type.versionNum);
		assertArrayEquals(psam, type.Return_PSAMNo);
		assertTrue(type.TMK);
		assertFalse(type.MACkey);

		// With hanYin set, the reply is padded, so csn is trimmed before it is compared.
		model.hanYin = true;
		CommandReturn hanyin = run(() -> bcc.getKsnI21(Customer.HAN_YIN));
		assertEquals(0, hanyin.Return_Result);
		assertEquals(reader.terminalSerial, new String(hanyin.csn).trim());
		assertArrayEquals(ksn, hanyin.ksn);
		assertArrayEquals(version, hanyin.Return_TerVersion);

		assertEquals(0, run(() -> bcc.Get_RenewVendorTerID("ACME".getBytes(), "87654321".getBytes())).Return_Result);
		CommandReturn vt = run(() -> bcc.Get_VendorTerID());
		assertEquals("ACME", new String(vt.Return_Vendor));
		assertEquals("87654321", new String(vt.Return_TerID));

		// The terminal checksum must equal a CRC32 over the firmware version bytes, read back as a
		// hex number.
		CRC32 crc = new CRC32();
		crc.update(version);
		assertEquals(crc.getValue(), Long.parseLong(com.elvotro.android.ftf.Util.BinToHex(
				run(() -> bcc.getTerminalCheckSum()).Terminalcheck), 16));
	}

	@Test
	public void readerKeepsTheClockItIsGiven() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		Date set = f.parse("20300102030405");
		assertEquals(0, run(() -> bcc.syncTime(set)).Return_Result);
		CommandReturn now = run(() -> bcc.getTerminalTime());
		assertEquals(0, now.Return_Result);
		// The clock comes back as BCD digits in yyyyMMddHHmmss form; it may have advanced by up to
		// 3 seconds since it was set.
		long drift = f.parse(com.elvotro.android.ftf.Util.BinToHex(now.terminalTime)).getTime() - set.getTime();
		assertTrue("drift " + drift, drift >= 0 && drift < 3000);
	}

	@Test
	public void readerStoresParametersAndListsAndShowsMessages() throws Exception {
		Charset gb = Charset.forName("GB2312");
		// The parameters travel behind a 2-byte length; storing tag 0x21 with ABC and reading tag
		// 0x21 must return ABC.
		assertEquals(0, run(() -> bcc.saveParameters(len2(concat(new byte[] { 0x21 }, "ABC".getBytes())))).Return_Result);
		assertArrayEquals("ABC".getBytes(), run(() -> bcc.getTerminalParameters(len2(new byte[] { 0x21 }))).terminalParameters);
		byte[] value = hex("DF0102A0B1");
		// Arguments 1 and 2 select the key 0102 under which the value is stored.
		assertEquals(0, run(() -> bcc.updateTerminalParameters(1, 2, value)).Return_Result);
		assertArrayEquals(value, reader.parameters.get("0102"));

		// CA public keys go to readers older than 5.07
		reader.firmware = "v5.06";
		assertEquals(0, (int) run(() -> bcc.publickeyRepair()));
		assertArrayEquals(hex(BLECommandController.publicKeyStr3), reader.parameters.get("0001"));
		reader.firmware = "v5.07";
		reader.parameters.clear();
		// At v5.07, publickeyRepair returns 1 and writes no parameters.
		assertEquals(1, (int) run(() -> bcc.publickeyRepair()));
		assertTrue(reader.parameters.isEmpty());

		byte[] key = "LISTKEY1".getBytes();
		// A stored list entry is the 8-byte key followed by the value, which getListData splits
		// into yeepayKey and yeepayValue.
		reader.storedList.add(concat(key, "value".getBytes()));
		CommandReturn entry = run(() -> bcc.getListData(len2(key)));
		assertArrayEquals(key, entry.yeepayKey);
		assertArrayEquals("value".getBytes(), entry.yeepayValue);
		// initStore empties the list, so the lookup that follows returns 2 with no value.
		assertEquals(0, run(() -> bcc.initStore()).Return_Result);
		assertTrue(reader.storedList.isEmpty());
		CommandReturn gone = run(() -> bcc.getListData(len2(key)));
		assertEquals(2, gone.Return_Result);
		assertNull(gone.yeepayValue);

		byte[] text = "请刷卡".getBytes(gb);
		// The byte 5 precedes the text; the reply echoes the text, and the reader displays it.
		CommandReturn shown = run(() -> bcc.setShowMsg(len2(concat(new byte[] { 5 }, text))));
		assertArrayEquals(text, shown.terminalParameters);
		assertEquals("请刷卡", reader.displayed.get(0));
	}
}
