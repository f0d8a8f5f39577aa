/*
 * Checks that Field55Test.parseFiled55Data splits BER-TLV hex text with one-byte tags, two-byte
 * tags and long-form lengths. It also checks that writing each TlvData back with toByteArray
 * rebuilds the original bytes.
 */
package com.elvotro.protol.android.icdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

import com.elvotro.android.ftf.Util;

public class Field55ParseTest {

	private static String repeat(String hexByte, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(hexByte);
		}
		return sb.toString();
	}

	@Test
	public void parsesTagsWithShortAndLongLengthAndRebuildsTheBytes() {
		String script = repeat("A5", 200);
		// In 7181C8, 81 means one length byte follows, and C8 is 200, the script's length.
		String field55 = "9F2608" + "1122334455667788" + "9A03" + "240315" + "9C0100" + "5F2A020156"
				+ "7181C8" + script;
		List<TlvData> list = Field55Test.parseFiled55Data(field55);

		assertEquals(5, list.size());
		assertEquals("9F26", list.get(0).getTag());
		assertEquals("1122334455667788", list.get(0).getValue());
		assertEquals("5F2A", list.get(3).getTag());
		assertEquals("0156", list.get(3).getValue());
		assertEquals("71", list.get(4).getTag());
		assertEquals(script, list.get(4).getValue());

		ByteArrayOutputStream back = new ByteArrayOutputStream();
		for (TlvData tlv : list) {
			back.writeBytes(tlv.toByteArray());
		}
		assertArrayEquals(Util.HexToBin(field55), back.toByteArray());
	}

	@Test
	public void twoByteLongFormLengthCountsBothBytes() {
		String script = repeat("5A", 0x104);
		// In 728201 plus 04, 82 means two length bytes follow, 01 04, which is 0x104 = 260;
		// reading only one of them would misplace the 9C tag that follows.
		List<TlvData> list = Field55Test.parseFiled55Data("728201" + "04" + script + "9C0100");

		assertEquals(2, list.size());
		assertEquals(script, list.get(0).getValue());
		assertEquals("9C", list.get(1).getTag());
	}
}
