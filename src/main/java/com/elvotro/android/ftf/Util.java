/*
 * Static helpers that convert between bytes, hex text, bit strings and packed BCD, plus date
 * formatting. The hex encoder and decoder are the base that the other conversions delegate to.
 */
package com.elvotro.android.ftf;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 十六进制、BCD 与字节数组的转换工具
 */
public class Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String BinToHex(byte[] data) {
		return BinToHex(data, 0, data.length);
	}

	/**
	 * 字节数组转十六进制文本（大写）
	 */
	public static String BinToHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off; i < off + len; i++) {
			// Shifting a negative byte sign-extends, so the mask keeps only the high nibble; for
			// example, 0xAB gives HEX[10] then HEX[11], which is "AB".
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制文本转字节数组，奇数长度时末尾补0
	 */
	public static byte[] HexToBin(String hex) {
		if (hex.length() % 2 != 0) {
			hex = hex + "0";
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// parseInt throws NumberFormatException on any non-hex character. For example, "1A3"
			// is padded to "1A30" and gives 0x1A, 0x30.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	public static byte[] hexStringToByteArray(String hex) {
		return HexToBin(hex);
	}

	public static int UnB(byte b) {
		return b & 0xFF;
	}

	public static String toHex(byte b) {
		return "" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
	}

	public static String ByteLowtoHex(byte b) {
		return toHex(b);
	}

	/**
	 * 整数转十六进制文本，至少两位
	 */
	public static String toHexString(int value) {
		String s = Integer.toHexString(value).toUpperCase();
		// Negative values give eight digits; for example, -1 gives "FFFFFFFF".
		return s.length() < 2 ? "0" + s : s;
	}

	/**
	 * 字节转8位二进制文本，高位在前
	 */
	public static String byteToBinaryStr(byte b) {
		return new String(byteTo8char(b));
	}

	public static char[] byteTo8char(byte b) {
		char[] bits = new char[8];
		for (int i = 0; i < 8; i++) {
			bits[i] = ((b >> (7 - i)) & 0x01) != 0 ? '1' : '0';
		}
		return bits;
	}

	public static String BytesToString(byte[] data) {
		return BytesToString(data, 0, data.length);
	}

	public static String BytesToString(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = off; i < off + len; i++) {
			// Each byte maps to the char with the same code from 0 to 255, with no charset
			// decoding.
			sb.append((char) (data[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 按8字节分组异或，最后一组不足8字节补0
	 */
	public static byte[] xor(byte[] data) {
		byte[] out = new byte[8];
		for (int i = 0; i < data.length; i++) {
			// Index i % 8 folds every eighth byte onto the same slot; for example, with 9 bytes,
			// byte 8 is XORed into slot 0 together with byte 0.
			out[i % 8] ^= data[i];
		}
		return out;
	}

	public static String getCurrentDate() {
		return formatDate(new Date(), "yyyyMMdd");
	}

	public static String getCurrentTime() {
		return formatDate(new Date(), "HHmmss");
	}

	public static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is made on every call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean isDigitorLetter(char c) {
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')
				|| (c >= 'A' && c <= 'Z');
	}

	/**
	 * 数字文本转压缩BCD，奇数长度时前补0
	 */
	public static byte[] StringToBcd(String digits) {
		if (digits.length() % 2 != 0) {
			// The digits pass through HexToBin, so "123" becomes "0123" and then bytes 0x01 0x23;
			// the letters A to F are accepted too.
			digits = "0" + digits;
		}
		return HexToBin(digits);
	}
}
