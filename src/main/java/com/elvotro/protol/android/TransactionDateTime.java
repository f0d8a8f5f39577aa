/*
 * Holds a date-time string under tag "9A", defaulting to Util.getCurrentDate(); getData renders it
 * as tag, the length "03" and the value.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易日期和时间
 * 
 * @ClassName: TransactionDateTime
 * 
 */
public class TransactionDateTime {

	/**
	 * 标签（1字节）
	 */
	private String tag;

	/**
	 * 交易日期和时间
	 */
	private String dateTime;

	public TransactionDateTime() {
		tag = "9A";
		dateTime = Util.getCurrentDate(); // 默认当前时间

	}

	public String getData() {
		if (this.getDateTime().length() > 6) {
			// A longer value keeps everything after its first two characters, so "12345678" gives
			// "9A03345678". A shorter one gets the literal "16" prefixed, and exactly six
			// characters pass through unchanged.
			return this.getTag() + "03" + this.getDateTime().substring(2);
		} else if (this.getDateTime().length() < 6) {
			return this.getTag()
					+ "03"
					+ "16"
					+ this.getDateTime();
		} else {
			return this.getTag() + "03" + this.getDateTime();
		}
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public int getLength(){
		return getDateTime().length() / 2;
	}
	
	public String getTag(){
		return tag;
	}
}
