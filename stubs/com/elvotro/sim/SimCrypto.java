package com.elvotro.sim;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the card reader (a device): the ciphers and field encodings that its models
 * share. Keys of 16 bytes are used as 3DES K1K2K1; data is zero-padded to whole 8-byte blocks.
 */
public final class SimCrypto {
	private SimCrypto() {
	}

	/** DES (8-byte key) or 3DES (16-byte key K1 K2 K1) ECB encryption of whole 8-byte blocks. */
	public static byte[] encrypt(byte[] key, byte[] data) {
		return key.length >= 16 ? des3(true, key, data) : cipher("DES/ECB/NoPadding", true, Arrays.copyOf(key, 8), null, data);
	}

	/** 3DES (K1K2K1) ECB over the data zero-padded to 8-byte blocks. */
	public static byte[] des3(boolean encrypt, byte[] key16, byte[] data) {
		return cipher("DESede/ECB/NoPadding", encrypt, key24(key16), null, data);
	}

	/** CBC over the data zero-padded to 8-byte blocks: DES for an 8-byte key, else 3DES (K1K2K1). */
	public static byte[] cbc(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
		return key.length == 8 ? cipher("DES/CBC/NoPadding", encrypt, key, iv, data)
				: cipher("DESede/CBC/NoPadding", encrypt, key24(key), iv, data);
	}

	private static byte[] cipher(String transformation, boolean encrypt, byte[] key, byte[] iv, byte[] data) {
		try {
			Cipher c = Cipher.getInstance(transformation);
			int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
			SecretKeySpec spec = new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/')));
			if (iv != null) {
				c.init(mode, spec, new IvParameterSpec(iv));
			} else {
				c.init(mode, spec);
			}
			return c.doFinal(pad(data));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] key24(byte[] key16) {
		return concat(Arrays.copyOf(key16, 16), Arrays.copyOf(key16, 8));
	}

	public static byte[] pad(byte[] data) {
		return Arrays.copyOf(data, (data.length + 7) / 8 * 8);
	}

	/** XOR of the 8-byte blocks, the last zero-padded. */
	public static byte[] xorFold(byte[] data) {
		byte[] x = new byte[8];
		for (int i = 0; i < data.length; i++) {
			x[i % 8] ^= data[i];
		}
		return x;
	}

	/** ISO 9564 format 0 PIN block of the PIN and a PAN block, under the PIN key. */
	public static byte[] pinBlock(String pin, byte[] key, byte[] panBlock) {
		return des3(true, key, clearPinBlock(pin, panBlock));
	}

	/** ISO 9564 format 0 PIN block in the clear: PIN length, PIN, F padding, XOR the PAN block. */
	public static byte[] clearPinBlock(String pin, byte[] panBlock) {
		String p = String.format("%02d", pin.length()) + pin;
		byte[] block = bcd((p + "FFFFFFFFFFFFFF").substring(0, 16));
		for (int i = 0; i < 8; i++) {
			block[i] ^= panBlock[i];
		}
		return block;
	}

	/** 0000 and the 12 rightmost account digits before the check digit, BCD. */
	public static byte[] panBlock(String pan) {
		return bcd("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
	}

	/** Track 2, FF, track 3, each in BCD. */
	public static byte[] tracks(SimReader.Card card) {
		return concat(bcd(card.track2()), new byte[] { (byte) 0xFF }, bcd(card.track3()));
	}

	/** Digits in BCD, = as D and an odd end padded with F. */
	public static byte[] bcd(String digits) {
		String s = digits.replace('=', 'D');
		return SimReader.hex(s.length() % 2 == 0 ? s : s + "F");
	}

	/** The value after its length byte. */
	public static byte[] lv(byte[] v) {
		return concat(new byte[] { (byte) v.length }, v);
	}

	/** A 2-byte length, high byte first. */
	public static byte[] len2(byte[] v) {
		return new byte[] { (byte) (v.length >> 8), (byte) v.length };
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
