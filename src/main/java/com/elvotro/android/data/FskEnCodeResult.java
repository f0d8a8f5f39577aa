/*
 * Output buffer from encoding; bytes at or past index are not part of the result.
 */
package com.elvotro.android.data;

/**
 * 编码结果：code 为16位小端PCM数据，index 为其中有效的字节数
 */
public class FskEnCodeResult {
	public byte[] code;
	public int index;
}
