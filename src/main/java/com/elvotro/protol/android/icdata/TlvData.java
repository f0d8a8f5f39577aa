/*
 * Holds one tag-length-value entry as three hex strings, as built by Field55Test.parseFiled55Data,
 * and turns them back into bytes or into text.
 */
package com.elvotro.protol.android.icdata;

import com.elvotro.android.ftf.Util;

/**
 *
 * TLV : Tag-Length-Value
 * */
public class TlvData {
	
	private String tag;
	private String len;
	private String value;
	
	
	public TlvData(String tag, String len, String value) {
		this.tag = tag;
		this.len = len;
		this.value = value;
	}


	/**
	 * Joins the decoded tag, length and value bytes in that order. The length bytes are copied as
	 * stored, not derived from the value.
	 */
	public byte[] toByteArray(){
		byte[] tagBytes = Util.hexStringToByteArray(tag);
		byte[] lenBytes = Util.hexStringToByteArray(len);
		byte[] valueBytes = Util.hexStringToByteArray(value);
		byte[] myBytes = new byte[tagBytes.length + lenBytes.length + valueBytes.length];
		
		System.arraycopy(tagBytes, 0, myBytes, 0, tagBytes.length);
		System.arraycopy(lenBytes, 0, myBytes, tagBytes.length, lenBytes.length);
		System.arraycopy(valueBytes, 0, myBytes, lenBytes.length + tagBytes.length, valueBytes.length);
		
		return myBytes;
	}
	
	public byte[] valueToByteArray(){
		return Util.hexStringToByteArray(value);
	}
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLen() {
		return len;
	}

	public void setLen(String len) {
		this.len = len;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}


	@Override
	public String toString(){
		// Joins the three hex strings with no separator, in tag, length, value order.
		return new StringBuilder().append(tag).append(len).append(value).toString();
	}
	
	/**
	 * Leaves out the length and puts seven spaces between tag and value.
	 */
	public String tagAndValueString(){
		return new StringBuilder().append(tag).append("       ").append(value).toString();
	}
	
	
	public String testToString(){
		return new StringBuilder().append("tag: ").append(tag).append(", len: ").append(len).append(", value: ").append(value).toString();
	}
}
