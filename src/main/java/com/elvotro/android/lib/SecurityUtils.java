/*
 * Encrypts with DES or two-key triple DES through the JCE, choosing by key length, with no
 * padding.
 */
package com.elvotro.android.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 过程密钥与 CBC 加密
 */
public class SecurityUtils {

	/**
	 * 用主密钥（8字节 DES 或 16字节 3DES）加密8字节分散数据，得到8字节过程密钥
	 */
	public byte[] subKey(byte[] key, byte[] data) {
		return crypt(key, data, "ECB");
	}

	/**
	 * DES（8字节密钥）或 3DES（16字节密钥）CBC 加密，初始向量为0，数据长度为8的倍数
	 */
	public byte[] encryptoCBCKey2(byte[] data, byte[] key) {
		return crypt(key, data, "CBC");
	}

	private byte[] crypt(byte[] key, byte[] data, String mode) {
		try {
			Cipher cipher;
			SecretKeySpec spec;
			// Keys of 16 bytes or more use only their first 16 bytes; shorter keys use their first
			// 8, and a key under 8 bytes fails.
			if (key.length >= 16) {
				byte[] k = new byte[24];
				System.arraycopy(key, 0, k, 0, 16);
				// The first 8 key bytes are repeated as the third key, turning a 16-byte key K1K2
				// into the 24-byte K1K2K1 that DESede expects.
				System.arraycopy(key, 0, k, 16, 8);
				spec = new SecretKeySpec(k, "DESede");
				cipher = Cipher.getInstance("DESede/" + mode + "/NoPadding");
			} else {
				spec = new SecretKeySpec(key, 0, 8, "DES");
				cipher = Cipher.getInstance("DES/" + mode + "/NoPadding");
			}
			if ("CBC".equals(mode)) {
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(new byte[8]));
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, spec);
			}
			// With NoPadding, data whose length is not a multiple of 8 fails; every failure is
			// rethrown as IllegalArgumentException.
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
