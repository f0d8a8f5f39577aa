/*
 * Builds one TLV item for tag 9C: the tag, Util.toHexString of the byte length, then the value,
 * which defaults to 00.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易类型
 * 
 * @ClassName: TransationType
 * 
 */
public class TransationType {

	/**
	 * 标签
	 */
	private String tag;

	/**
	 * 交易类型
	 */
	private String type;

	public TransationType() {
		tag = "9C";
		type = "00"; // 默认消费
	}

	/**
	 * 标签、长度、值
	 */
	public String getData() {
		return this.getTag() + Util.toHexString(this.getLength()) + this.getType();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLength(){
		// The default value 00 has 2 characters, so the length is 1. Any setType value with an odd
		// length is rounded down.
		return getType().length() / 2;
	}

	public String getTag(){
		return tag;
	}
}
