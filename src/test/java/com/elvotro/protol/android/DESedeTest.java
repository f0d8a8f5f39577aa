/*
 * Checks DESede's DES, 3DES and MAC helpers against results built here from single-DES steps of
 * the platform's Cipher. des and tdes rebuild the ciphers, and xorBlocks folds data into one block
 * the way the MACs expect. Each test compares DESede's output with that reference.
 */
package com.elvotro.protol.android;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.elvotro.android.ftf.Util;

public class DESedeTest {

	private static final byte[] KEY16 = Util.HexToBin("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] KEY8 = Util.HexToBin("0123456789ABCDEF");
	/** 13 bytes: two blocks, the second zero-padded before XOR. */
	private static final byte[] CONTENT = Util.HexToBin("0002040000050011223344556677");

	private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
		// Only the first 8 bytes of key are used, so a longer key array can be passed.
		c.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
		return c.doFinal(data);
	}

	/** 3DES EDE with K1 K2 K1, from single DES steps. */
	private static byte[] tdes(byte[] key16, byte[] data) throws Exception {
		byte[] k1 = Arrays.copyOfRange(key16, 0, 8), k2 = Arrays.copyOfRange(key16, 8, 16);
		return des(Cipher.ENCRYPT_MODE, k1, des(Cipher.DECRYPT_MODE, k2, des(Cipher.ENCRYPT_MODE, k1, data)));
	}

	private static byte[] xorBlocks(byte[] data) {
		byte[] out = new byte[8];
		// XOR-folds every 8-byte block into out; a short last block acts as if zero-padded,
		// because missing bytes change nothing.
		for (int i = 0; i < data.length; i++) {
			out[i % 8] ^= data[i];
		}
		return out;
	}

	@Test
	public void desAndTripleDesRoundTrip() throws Exception {
		byte[] plain = Util.HexToBin("4E6F772069732074FFEEDDCCBBAA9988");
		// known answer for DES key 0123456789ABCDEF, "Now is t"
		byte[] enc = DESede.encrypt(plain, KEY8);
		// Only the first block is compared with the known answer.
		assertArrayEquals(Util.HexToBin("3FA40E8A984D4815"), Arrays.copyOf(enc, 8));
		assertArrayEquals(plain, DESede.decrypt(enc, KEY8));

		byte[] enc3 = DESede.encrypt3(plain, KEY16);
		// The first block from DESede.encrypt3 must match the EDE built from single DES.
		assertArrayEquals(tdes(KEY16, Arrays.copyOf(plain, 8)), Arrays.copyOf(enc3, 8));
		assertArrayEquals(plain, DESede.decrypt3(enc3, KEY16));
	}

	@Test
	public void calmacAppendsFourMacBytesThatCheckmacRecomputes() throws Exception {
		// The reference MAC is the first 4 bytes of single DES over the folded blocks.
		byte[] mac = Arrays.copyOf(des(Cipher.ENCRYPT_MODE, KEY8, xorBlocks(CONTENT)), 4);
		byte[] framed = DESede.calmac(CONTENT, KEY8);
		assertArrayEquals(CONTENT, Arrays.copyOf(framed, CONTENT.length));
		assertArrayEquals(mac, Arrays.copyOfRange(framed, CONTENT.length, framed.length));
		assertArrayEquals(mac, DESede.Checkmac(CONTENT, KEY8));
	}

	@Test
	public void calmac1AndCalculateMacUseTheSessionKeyOfTheRandom() throws Exception {
		byte[] framed = DESede.calmac1(CONTENT, KEY16);
		int n = CONTENT.length;
		// calmac1 returns the content, then 4 MAC bytes, then the 4 random bytes it used.
		byte[] random = Arrays.copyOfRange(framed, n + 4, n + 8);
		byte[] diversifier = { (byte) 0xFF, 0x00, random[0], random[1], random[2], random[3], (byte) 0xAA, 0x55 };
		// The random, framed by FF 00 and AA 55, is encrypted under the 16-byte key to give the
		// 8-byte session key.
		byte[] session = tdes(KEY16, diversifier);
		// one block under a zero IV: CBC equals ECB
		byte[] mac = Arrays.copyOf(des(Cipher.ENCRYPT_MODE, session, xorBlocks(CONTENT)), 4);

		assertArrayEquals(CONTENT, Arrays.copyOf(framed, n));
		assertArrayEquals(mac, Arrays.copyOfRange(framed, n, n + 4));
		// Given the same random, calculateMac must reproduce the MAC that calmac1 framed.
		assertArrayEquals(mac, DESede.calculateMac(CONTENT, KEY16, random));
	}
}
