/*
 * Mutable holder that pairs an int code with a byte array, tied to one BLE controller;
 * same-package code can set the fields directly.
 */
package com.elvotro.protol.android;

public class ResponseHolder{

	int code;
	byte[] bytes;
	final BLECommandController controller;
	public ResponseHolder(BLECommandController controller){
		this.controller = controller;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
