/*
 * Builds one TLV item as a hex string: the fixed tag 5F2A, the value's length in bytes as
 * Util.toHexString renders it, then the value, which defaults to 0156.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易货币代码
 * 
 * @ClassName: TransationCurrencyCode
 * 
 */
public class TransationCurrencyCode {

	/**
	 * 标签
	 */
	private String tag;

	/**
	 * 交易货币代码
	 */
	private String currencyCode;

	public TransationCurrencyCode() {
		tag = "5F2A";
		currencyCode = "0156"; // 默认人民币
	}

	/**
	 * 标签、长度、值
	 */
	public String getData() {
		// The length is recomputed on each call, so a setCurrencyCode made before this call is
		// reflected in the output.
		return this.getTag() + Util.toHexString(this.getLength()) + this.getCurrencyCode();
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public int getLength(){
		// Hex digits two per byte: the default of 4 digits gives 2. Integer division rounds an odd
		// count down, so 3 digits give 1.
		return getCurrencyCode().length() / 2;
	}

	public String getTag(){
		return tag;
	}
}
