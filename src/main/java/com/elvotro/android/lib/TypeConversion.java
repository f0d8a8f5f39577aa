/*
 * Static helpers for byte order, numbers and text; the hex methods delegate to Util.
 */
package com.elvotro.android.lib;

import com.elvotro.android.ftf.Util;

import java.io.UnsupportedEncodingException;

/**
 * 字节序与文本转换工具
 */
public class TypeConversion {

	public static byte[] hexStringToByte(String hex) {
		return Util.HexToBin(hex);
	}

	public static String byte2hex(byte[] data) {
		return Util.BinToHex(data, 0, data.length);
	}

	public static String byte2hex(byte[] data, int off, int len) {
		return Util.BinToHex(data, off, len);
	}

	/**
	 * 大端两字节转 short
	 */
	public static short bytesToShortEx(byte[] data, int off) {
		// For example, bytes 0x12 0x34 give 0x1234.
		return (short) (((data[off] & 0xFF) << 8) | (data[off + 1] & 0xFF));
	}

	/**
	 * 小端两字节转 short（16位PCM采样）
	 */
	public static short bytesToShort(byte[] data, int off) {
		// For example, bytes 0x34 0x12 give 0x1234; the cast keeps the sign, so 0xFF 0xFF gives
		// -1.
		return (short) (((data[off + 1] & 0xFF) << 8) | (data[off] & 0xFF));
	}

	/**
	 * 大端无符号整数
	 */
	public static long bytesToSingleNum(byte[] data, int off, int len) {
		long value = 0;
		for (int i = off; i < off + len; i++) {
			// With more than 8 bytes, the earliest bytes are shifted out of the long.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	public static String asciiToString(byte[] data, int off, int len)
			throws UnsupportedEncodingException {
		return new String(data, off, len, "US-ASCII");
	}

	/**
	 * 把 src 的 len 个字节追加到 dst 已用的 used 字节之后，空间不足时按 growStep 扩容
	 */
	public static byte[] insertEnoughLengthBuffer(byte[] dst, int used,
			byte[] src, int off, int len, int growStep) {
		if (used + len > dst.length) {
			int size = dst.length;
			// The array grows in whole steps until the data fits; for example, dst length 10, used
			// 8, len 7 and step 4 give 18.
			while (used + len > size) {
				size += growStep;
			}
			byte[] grown = new byte[size];
			System.arraycopy(dst, 0, grown, 0, used);
			// Callers must keep the returned array, because it may be a new one.
			dst = grown;
		}
		System.arraycopy(src, off, dst, used, len);
		return dst;
	}
}
