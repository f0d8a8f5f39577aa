/*
 * Drives BLECommandController's key loading, MAC, PIN, data encryption and random jobs through the
 * rig's run helper. Every reply is checked against values computed here with DESede, SimCrypto and
 * SecurityUtils from the keys the simulated reader holds. Most tests call loadWorkingKeys first so
 * the reader has track, PIN and MAC working keys; the first test loads master and working keys
 * itself. Reader state such as masterKeys, workingKeys, displayed and the model flags is read and
 * changed directly between calls, so each assertion depends on the calls made before it in the
 * same test.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.masterKeyItem;
import static com.elvotro.sim.SimCrypto.cbc;
import static com.elvotro.sim.SimCrypto.concat;
import static com.elvotro.sim.SimCrypto.panBlock;
import static com.elvotro.sim.SimReader.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.SecurityUtils;
import com.elvotro.sim.BluetoothModel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BLECommandController's key, PIN and crypto jobs against the simulated reader's keys. */
@RunWith(RobolectricTestRunner.class)
public class BLECryptoTest extends BLEControllerRig {

	/**
	 * Working-key indexes in the simulated reader; each one names the key in a command and also
	 * selects the key the test reads back from reader.workingKeys to compute the expected result.
	 */
	private static final int TRACK = BluetoothModel.TRACK_KEY, PIN = BluetoothModel.PIN_KEY, MAC = BluetoothModel.MAC_KEY;

	@Test
	public void keysLoadedThroughTheLibraryServeTheMac() throws Exception {
		byte[] tmk = hex("00112233445566778899AABBCCDDEEFF"), tmk5 = hex("0F1E2D3C4B5A69788796A5B4C3D2E1F0");
		// The single-argument form loads master key 0, which the reader keeps as masterKey; the
		// first Get_RenewKey below is decrypted under it.
		assertEquals(0, run(() -> bcc.Get_TMK(tmk)).Return_Result);
		assertArrayEquals(tmk, reader.masterKey);
		assertEquals(0, run(() -> bcc.Get_TMK(5, tmk5)).Return_Result);
		assertArrayEquals(tmk5, reader.masterKeys.get(5));
		ArrayList<ResponseHolder> list = new ArrayList<>();
		// The keys for indexes 6 and 12 differ from tmk5 only in their first byte, so each index
		// can be told apart when read back; list.get(1) is index 12.
		for (int i : new int[] { 6, 12 }) {
			byte[] key = Arrays.copyOf(tmk5, 16);
			key[0] = (byte) i;
			list.add(masterKeyItem(bcc, i, key));
		}
		assertEquals(0, run(() -> bcc.Get_TMK(list)).Return_Result);
		assertArrayEquals(list.get(1).getBytes(), reader.masterKeys.get(12));
		// one block: index, length, key each; the reader answers each key's check value
		CommandReturn two = run(() -> bcc.Get_TMK2(concat(new byte[] { 8, 16 }, tmk, new byte[] { 9, 16 }, tmk5)));
		// Each check value is the first 4 bytes of a zero block encrypted under the key, given in
		// index order, so the two keys yield 8 bytes.
		assertArrayEquals(concat(Arrays.copyOf(DESede.encrypt3(new byte[8], tmk), 4),
				Arrays.copyOf(DESede.encrypt3(new byte[8], tmk5), 4)), two.Return_PSAMRandom);

		// working keys sent under master key 0, then the MAC key under master key 5 with its check value
		byte[] track = hex("0123456789ABCDEFFEDCBA9876543210"), pin = hex("1111222233334444AAAABBBBCCCCDDDD"),
				mac = hex("5555666677778888EEEEFFFF00001111");
		assertEquals(0, run(() -> bcc.Get_RenewKey(DESede.encrypt3(track, tmk), DESede.encrypt3(pin, tmk),
				DESede.encrypt3(mac, tmk))).Return_Result);
		assertArrayEquals(pin, reader.workingKeys.get(PIN));
		byte[] mac2 = hex("A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8");
		byte[] check = Arrays.copyOf(DESede.encrypt3(new byte[8], mac2), 4);
		// The trailing 4 bytes carry the MAC key's check value; four zero bytes do not match it,
		// so the reader refuses the key with result 2, and the same call with the real check value
		// then succeeds.
		assertEquals(2, run(() -> bcc.Get_RenewKey(5, null, null, concat(DESede.encrypt3(mac2, tmk5), new byte[4])))
				.Return_Result);
		assertEquals(0, run(() -> bcc.Get_RenewKey(5, null, null, concat(DESede.encrypt3(mac2, tmk5), check)))
				.Return_Result);
		byte[] data = "0200 000000000100 123456".getBytes();
		// The MAC is the 3DES encryption, under the newly loaded key, of the data's blocks
		// XOR-folded by Util.xor; matching it shows the key sent under master key 5 reached the
		// reader.
		assertArrayEquals(DESede.encrypt3(Util.xor(data), mac2), run(() -> bcc.Get_MAC(MAC, 0, null, data)).Return_PSAMMAC);
	}

	@Test
	public void macsAreComputedAndCheckedWithTheReadersKey() throws Exception {
		loadWorkingKeys();
		byte[] data = "transaction data, 3 blocks long".getBytes();
		byte[] mac = DESede.encrypt3(Util.xor(data), reader.workingKeys.get(MAC));
		assertArrayEquals(mac, run(() -> bcc.Get_MAC(MAC, 0, null, data)).Return_PSAMMAC);
		// The form with the extra true argument must give the same MAC.
		assertArrayEquals(mac, run(() -> bcc.Get_MAC(MAC, 0, null, data, true)).Return_PSAMMAC);
		assertEquals(0, run(() -> bcc.Get_CheckMAC(MAC, 0, null, concat(data, mac))).Return_Result);
		// Flipping one bit of the MAC makes the check fail with result 2.
		mac[0] ^= 1;
		assertEquals(2, run(() -> bcc.Get_CheckMAC(MAC, 0, null, concat(data, mac))).Return_Result);

		// With macWithIv set, the reader XORs the IV into the folded block before encrypting,
		// which fold mirrors; the first argument of calculateMac, 0 or 1, must not change the
		// result.
		model.macWithIv = true;
		byte[] iv = hex("0102030405060708"), fold = Util.xor(data);
		for (int i = 0; i < 8; i++) {
			fold[i] ^= iv[i];
		}
		byte[] ivMac = DESede.encrypt3(fold, reader.workingKeys.get(MAC));
		assertArrayEquals(ivMac, run(() -> bcc.calculateMac(0, 0, 8, new byte[] { MAC }, iv, data)).Return_PSAMMAC);
		assertArrayEquals(ivMac, run(() -> bcc.calculateMac(1, 0, 8, new byte[] { MAC }, iv, data)).Return_PSAMMAC);
	}

	@Test
	public void pinComesUnderThePinKey() throws Exception {
		loadWorkingKeys();
		String pan = "6222021234567890123";
		byte[] account = panBlock(pan);
		CommandReturn entered = run(() -> bcc.Get_PIN(0, PIN, "请输入密码".getBytes(Charset.forName("GB2312")),
				pan.getBytes(), null, 5));
		// Decrypting under the PIN key and XORing with the account block recovers the clear block:
		// length byte 06, the reader's PIN digits, then F padding to 8 bytes.
		assertEquals("06" + reader.pin + "FFFFFFFF", Util.BinToHex(xor(decrypt(PIN, entered.Return_PSAMPIN), account)));
		assertEquals("请输入密码", reader.displayed.get(0));
		assertTrue(events.contains("onWaitingPin"));

		// the block comes under the session key of the reader's KSN, the reader turns it to its PIN key
		CommandReturn kshua = run(() -> bcc.transPinForKshua(reader.ksn, "123456", Util.BinToHex(account)));
		assertEquals("06123456FFFFFFFF", Util.BinToHex(xor(decrypt(PIN, kshua.transPin), account)));

		// a long block: its 2-byte length must hold from 255 on
		byte[] splitter = "12345678".getBytes(), clear = new byte[248];
		Arrays.fill(clear, (byte) 0x5A);
		byte[] ksn = hex(reader.ksn);
		// The session key is derived from the KSN repeated twice and the splitter, the same way
		// the reader derives it, so the reader can turn the block to its PIN key.
		byte[] session = new SecurityUtils().subKey(concat(ksn, ksn), splitter);
		CommandReturn longBlock = run(() -> bcc.transPin(splitter, new SecurityUtils().encryptoCBCKey2(clear, session)));
		assertEquals(0, longBlock.Return_Result);
		assertArrayEquals(clear, decrypt(PIN, longBlock.transPin));
	}

	@Test
	public void dataIsEncryptedAndDecryptedWithTheReadersKeys() throws Exception {
		loadWorkingKeys();
		byte[] data = "8 bytes!".getBytes();
		assertArrayEquals(encrypt(TRACK, data), run(() -> bcc.Get_DataEnc(0, TRACK, data, null)).Return_DataEnc);

		byte[] in = "sixteen byte msg".getBytes(), random = hex("1122334455667788");
		byte[] enc = run(() -> bcc.psamEnc(MAC, in, random));
		assertArrayEquals(cbc(true, reader.workingKey(MAC), random, in), enc);
		assertArrayEquals(in, run(() -> bcc.psamDec(MAC, enc, random)));
		reader.workingKeys.remove(MAC); // the reader has no such key
		assertNull(run(() -> bcc.psamEnc(MAC, in, random)));

		byte[] r1 = run(() -> bcc.Get_PsamRandom(8)).Return_PSAMRandom, r2 = run(() -> bcc.Get_PsamRandom(8)).Return_PSAMRandom;
		assertEquals(8, r1.length);
		// Two 8-byte draws must differ.
		assertFalse(Arrays.equals(r1, r2));
	}

	/**
	 * XORs b into a copy of a over b's length, so a must be at least as long as b and any bytes of
	 * a past that are kept; here both are 8-byte blocks.
	 */
	private static byte[] xor(byte[] a, byte[] b) {
		byte[] x = a.clone();
		for (int i = 0; i < b.length; i++) {
			x[i] ^= b[i];
		}
		return x;
	}
}
