/*
 * Builds one TLV item for tag 9F41 from the tag, the value's byte length as Util.toHexString gives
 * it, and the value, which defaults to 00000001.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易序列号
 * 
 * @ClassName: TransationNum
 * 
 */
public class TransationNum {

	/**
	 * 标签
	 */
	private String tag;

	/**
	 * 交易序列号
	 */
	private String num;

	public TransationNum() {
		tag = "9F41";
		num = "00000001";
	}

	/**
	 * 标签、长度、值
	 */
	public String getData() {
		return this.getTag() + Util.toHexString(this.getLength()) + this.getNum();
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getLength(){
		// The default has 8 digits, giving a length of 4. An odd digit count loses its last half
		// byte when divided by 2.
		return getNum().length() / 2;
	}

	public String getTag(){
		return tag;
	}
}
