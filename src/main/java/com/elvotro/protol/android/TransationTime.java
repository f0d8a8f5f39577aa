/*
 * Builds one TLV item for tag 9F21. The value is read from Util.getCurrentTime() once, at
 * construction, so a reused object keeps that first time until setTime replaces it.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易时间
 * 
 * @ClassName: TransationTime
 * 
 */
public class TransationTime {

	/**
	 * 标签
	 */
	private String tag;

	/**
	 * 交易时间
	 */
	private String time;

	public TransationTime() {
		tag = "9F21";
		time = Util.getCurrentTime(); // 默认当前时间
	}

	/**
	 * 标签、长度、值
	 */
	public String getData() {
		return this.getTag() + Util.toHexString(this.getLength()) + this.getTime();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLength(){
		// Half the string length. This assumes two characters per byte, so a 6-character time
		// gives 3.
		return getTime().length() / 2;
	}

	public String getTag(){
		return tag;
	}
}
