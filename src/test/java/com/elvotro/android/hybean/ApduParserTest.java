/*
 * Checks ApduParser.parseApdu on a comma-separated list of five key-loading APDUs. Each key is the
 * 48 hex characters after a five-byte header. The keys come back ordered by P2 as 13, 14, 15, 16
 * and then 20.
 */
package com.elvotro.android.hybean;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ApduParserTest {

	/**
	 * 48 hex characters are 24 bytes, matching the header's length byte 18.
	 */
	private static String key(char c) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 48; i++) {
			sb.append(c);
		}
		return sb.toString();
	}

	private static String apdu(String p2, String key) {
		// The header is 84 D4 00, then P2, then the length 18; the key follows directly.
		return "84D400" + p2 + "18" + key;
	}

	@Test
	public void splitsTheKeyOfEveryApduIncludingTheLast() {
		String list = apdu("20", key('A')) + "," + apdu("13", key('B')) + "," + apdu("14", key('C'))
				+ "," + apdu("15", key('D')) + "," + apdu("16", key('E'));

		assertArrayEquals(new String[] { key('B'), key('C'), key('D'), key('E'), key('A') },
				ApduParser.parseApdu(list));
	}
}
