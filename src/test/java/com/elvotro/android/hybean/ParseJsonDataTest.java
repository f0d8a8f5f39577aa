/*
 * Gives each ParseJsonData parser one JSON object and checks that every getter returns its field's
 * string. The object has a shared block of fields, plus processID for the apply shape, or
 * totalNumber and personalizedNumber for the progress shape.
 */
package com.elvotro.android.hybean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonDataTest {

	/**
	 * The field names the parsers read, with apduRespone spelled as here. The string ends in a
	 * comma so that each case can append its own fields and the closing brace.
	 */
	private static final String COMMON = "\"interfaceVersion\":\"1.0\",\"merchantCode\":\"M01\","
			+ "\"signData\":\"S1\",\"respCode\":\"00\",\"respMsg\":\"ok\",\"apduRespone\":\"9000\",";

	@Test
	public void parsesTheApplyAndTheProgressShapes() {
		PersonalApplyBean apply = ParseJsonData.parsePersonalApplyData("{" + COMMON + "\"processID\":\"P7\"}");
		assertEquals("1.0", apply.getInterfaceVersion());
		assertEquals("M01", apply.getMerchantCode());
		assertEquals("S1", apply.getSignData());
		assertEquals("00", apply.getRespCode());
		assertEquals("ok", apply.getRespMsg());
		assertEquals("9000", apply.getApduRespone());
		assertEquals("P7", apply.getProcessID());

		PersonLizedBean progress = ParseJsonData.parsePersonLizedBeanData(
				"{" + COMMON + "\"totalNumber\":\"5\",\"personalizedNumber\":\"3\"}");
		assertEquals("1.0", progress.getInterfaceVersion());
		assertEquals("9000", progress.getApduRespone());
		// The counts stay strings; no number parsing is checked.
		assertEquals("5", progress.getTotalNumber());
		assertEquals("3", progress.getPersonalizedNumber());
	}
}
