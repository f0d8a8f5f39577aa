/*
 * Wraps the JCE Cipher for single DES and two-key triple DES in ECB mode without padding, and
 * builds four-byte MACs on top of it. The triple-DES pair expands a 16-byte key into a 24-byte
 * K1|K2|K1 key before use, while the single-DES pair uses only the first 8 key bytes. The MAC
 * methods pass the content through Util.xor, encrypt that result either under the plain key or
 * under a sub-key derived through SecurityUtils, and keep the first 4 bytes.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.SecurityUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 三次DES加密算法
 * 
 */
public class DESede {
	private Logger logger = Logger.getInstance(DESede.class);
	/**
	 * Needs at least 16 key bytes or arraycopy throws; key bytes 0-15 fill keybyte 0-15 and key
	 * bytes 0-7 are repeated into 16-23. With NOPADDING the content length must be a multiple of 8
	 * or doFinal throws IllegalBlockSizeException; a 16-byte input gives a 16-byte output.
	 */
	public static byte[] encrypt3(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		byte[] message = content;
		byte[] keybyte = new byte[8 * 3];
		System.arraycopy(key, 0, keybyte, 0, 16);
		System.arraycopy(key, 0, keybyte, 16, 8);
		SecretKeySpec deskey = new SecretKeySpec(keybyte, "DESede");
		Cipher c1 = Cipher.getInstance("DESede/ECB/NOPADDING");
		c1.init(Cipher.ENCRYPT_MODE, deskey);
		// getOutputSize equals the input length because no padding is added; update writes the
		// blocks and doFinal appends whatever remains at offset temp.
		byte[] out = new byte[c1.getOutputSize(message.length)];// 分配空间
		// 加密数据
		int temp = c1.update(message, 0, message.length, out, 0);
		temp += c1.doFinal(out, temp);
		return out;
	}

	/**
	 * Mirror of encrypt3 with the same key expansion, so a block encrypted there under the same
	 * 16-byte key decrypts back unchanged.
	 */
	public static byte[] decrypt3(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {

		byte[] message = content;
		byte[] keybyte = new byte[8 * 3];
		System.arraycopy(key, 0, keybyte, 0, 16);
		System.arraycopy(key, 0, keybyte, 16, 8);
		SecretKeySpec deskey = new SecretKeySpec(keybyte, "DESede");
		Cipher c1 = Cipher.getInstance("DESede/ECB/NOPADDING");
		c1.init(Cipher.DECRYPT_MODE, deskey);
		byte[] out = new byte[c1.getOutputSize(message.length)];// 分配空间
		// 解密数据
		int temp = c1.update(message, 0, message.length, out, 0);
		temp += c1.doFinal(out, temp);
		return out;
	}

	/**
	 * Single DES using only key bytes 0-7; extra key bytes are ignored and fewer than 8 make
	 * arraycopy throw.
	 */
	public static byte[] encrypt(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		byte[] message = content;
		byte[] keybyte = new byte[8];
		System.arraycopy(key, 0, keybyte, 0, 8);
		SecretKeySpec deskey = new SecretKeySpec(keybyte, "DES");
		Cipher c1 = Cipher.getInstance("DES/ECB/NOPADDING");
		c1.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] out = new byte[c1.getOutputSize(message.length)];// 分配空间
		// 加密数据
		int temp = c1.update(message, 0, message.length, out, 0);
		temp += c1.doFinal(out, temp);
		return out;
	}

	/**
	 * Inverse of encrypt under the same 8 key bytes, with the same multiple-of-8 length rule.
	 */
	public static byte[] decrypt(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		byte[] message = content;
		byte[] keybyte = new byte[8];
		System.arraycopy(key, 0, keybyte, 0, 8);
		SecretKeySpec deskey = new SecretKeySpec(keybyte, "DES");
		Cipher c1 = Cipher.getInstance("DES/ECB/NOPADDING");
		c1.init(Cipher.DECRYPT_MODE, deskey);
		byte[] out = new byte[c1.getOutputSize(message.length)];// 分配空间
		// 解密数据
		int temp = c1.update(message, 0, message.length, out, 0);
		temp += c1.doFinal(out, temp);
		return out;
	}

	/**
	 * Returns the content with a 4-byte MAC appended: the first 4 bytes of the single-DES
	 * encryption of Util.xor(content). A 10-byte content yields a 14-byte array.
	 */
	public static byte[] calmac(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		byte[] mac = encrypt(Util.xor(content), key);
		byte[] tmp = new byte[content.length + 4];
		System.arraycopy(content, 0, tmp, 0, content.length);
		System.arraycopy(mac, 0, tmp, content.length, 4);
		return tmp;
	}

	/**
	 * Builds the 8 bytes FF 00 m0 m1 m2 m3 AA 55 from the first 4 bytes of macKey, has
	 * SecurityUtils.subKey derive a sub-key from key and those bytes, runs encryptoCBCKey2 over
	 * Util.xor(content), and returns only the first 4 MAC bytes.
	 */
	public static byte[] calculateMac(byte[] content, byte[] key, byte[] macKey) {
		byte desKey[] = new byte[8];
		desKey[0] = (byte) 0xFF;
		desKey[1] = (byte) 0x00;
		System.arraycopy(macKey, 0, desKey, 2, 4);
		desKey[6] = (byte) 0xAA;
		desKey[7] = (byte) 0x55;
		SecurityUtils secUtils = new SecurityUtils();
		byte[] subKey = secUtils.subKey(key, desKey);
		byte[] tempBy = Util.xor(content);
		byte[] mac = secUtils.encryptoCBCKey2(tempBy, subKey);
		byte[] tmp = new byte[4];
		System.arraycopy(mac, 0, tmp, 0, 4);
		return tmp;
	}

	/**
	 * Same derivation as calculateMac, but the 4 middle bytes come from Random, so the output
	 * carries them: the content, then 4 MAC bytes, then the 4 random bytes. Calling calculateMac
	 * with those 4 bytes as macKey reproduces the same MAC. A 16-byte content gives 24 bytes.
	 */
	public static byte[] calmac1(byte[] content, byte[] key) {
		byte desKey[] = new byte[8];
		byte[] macKey = new byte[4];
		desKey[0] = (byte) 0xFF;
		desKey[1] = (byte) 0x00;

		Random rand = new Random();
		int maxNum = 255;  //最大值
		int minNum = 0;    //最小值
		int MacKey = 0;

		for (int i = 0; i < 4; i++) {
			// nextInt(255) yields 0 to 254 and the modulo by 256 leaves that unchanged, so each
			// random byte lies in 0x00 to 0xFE.
			MacKey = (rand.nextInt(maxNum) % (maxNum - minNum + 1) + minNum);
			macKey[i] = (byte) MacKey;
			desKey[i + 2] = (byte) MacKey;
		}
		desKey[6] = (byte) 0xAA;
		desKey[7] = (byte) 0x55;
		SecurityUtils secUtils = new SecurityUtils();
		byte[] subKey = secUtils.subKey(key, desKey);
		byte[] tempBy = Util.xor(content);
		byte[] mac = secUtils.encryptoCBCKey2(tempBy, subKey);
		byte[] tmp = new byte[content.length + 8];
		System.arraycopy(content, 0, tmp, 0, content.length);
		System.arraycopy(mac, 0, tmp, content.length, 4);
		System.arraycopy(macKey, 0, tmp, content.length + 4, 4);
		return tmp;

	}

	/**
	 * Computes the same 4 MAC bytes as calmac but returns them alone, ready to compare with a MAC
	 * received separately.
	 */
	public static byte[] Checkmac(byte[] content, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, ShortBufferException {
		byte[] mac = encrypt(Util.xor(content), key);
		byte[] tmp = new byte[4];
		System.arraycopy(mac, 0, tmp, 0, 4);
		return tmp;
	}
}
