/*
 * Builds a TransactionInfo from its four parts and checks that getAllData joins them as tag,
 * one-byte length and value in hex. The parts take 5, 6, 5 and 3 bytes, so getLength gives 19.
 */
package com.elvotro.protol.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransactionInfoTest {

	@Test
	public void allDataIsTheTlvTextOfDateTimeCurrencyAndType() {
		TransactionDateTime date = new TransactionDateTime();
		date.setDateTime("20240315");
		TransationTime time = new TransationTime();
		time.setTime("134501");
		TransationCurrencyCode currency = new TransationCurrencyCode();
		currency.setCurrencyCode("0840");
		TransationType type = new TransationType();
		type.setType("31");

		TransactionInfo info = new TransactionInfo();
		info.setDateTime(date);
		info.setTime(time);
		info.setCurrencyCode(currency);
		info.setType(type);

		assertEquals("9A03240315" + "9F2103134501" + "5F2A020840" + "9C0131", info.getAllData());
		assertEquals(19, info.getLength());
	}
}
