/*
 * Joins the tagged hex strings of one transaction into one string and then, through
 * Util.hexStringToByteArray, into bytes. getAllData appends dateTime, time, currencyCode and type
 * in that order. num is stored and returned but left out of the output, and getLength measures the
 * joined bytes.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

/**
 * 交易信息
 * 
 * @ClassName: TransactionInfo
 * 
 */
public class TransactionInfo {

	/**
	 * 交易日期和时间
	 */
	private TransactionDateTime dateTime;

	/**
	 * 交易时间
	 */
	private TransationTime time;

	/**
	 * 交易货币代码
	 */
	private TransationCurrencyCode currencyCode;

	/**
	 * 交易类型
	 */
	private TransationType type;

	/**
	 * 交易序列号
	 */
	private TransationNum num;

	/**
	 * 返回全部数据
	 */
	public String getAllData() {
		// All four parts must be set first; a null part throws NullPointerException when its
		// getData is called, and nothing is returned.
		StringBuffer transactionInfo = new StringBuffer();

		// 获取交易日期和时间
		transactionInfo.append(this.dateTime.getData());
		// 获取交易时间
		transactionInfo.append(this.time.getData());
		// 获取交易货币代码
		transactionInfo.append(this.currencyCode.getData());
		// 获取交易类型
		transactionInfo.append(this.type.getData());
		return transactionInfo.toString();
	}

	/**
	 * byte数组类型
	 */
	public byte[] getArrayData() {
		return Util.hexStringToByteArray(getAllData());
	}
	
	public int getLength(){
		// Rebuilds the string and converts it again on every call, so the result tracks the
		// current parts. For example, the date part "9A03" plus six characters is 10 hex digits,
		// which adds 5 bytes.
		return getArrayData().length;
	}

	public TransactionDateTime getDateTime() {
		return dateTime;
	}

	public void setDateTime(TransactionDateTime dateTime) {
		this.dateTime = dateTime;
	}

	public TransationTime getTime() {
		return time;
	}

	public void setTime(TransationTime time) {
		this.time = time;
	}

	public TransationCurrencyCode getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(TransationCurrencyCode currencyCode) {
		this.currencyCode = currencyCode;
	}

	public TransationType getType() {
		return type;
	}

	public void setType(TransationType type) {
		this.type = type;
	}

	public TransationNum getNum() {
		return num;
	}

	public void setNum(TransationNum num) {
		this.num = num;
	}

}
