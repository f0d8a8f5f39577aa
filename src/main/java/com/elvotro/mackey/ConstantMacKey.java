/*
 * getMacKey ignores its customer argument and returns the same hex key for every value passed.
 */
package com.elvotro.mackey;

/**
 * 命令帧 MAC 主密钥（十六进制，16字节），与终端中预置的密钥一致。
 * 本构建只带一把开发用密钥，所有客户共用。
 */
public class ConstantMacKey {

	private static final String DEVELOPMENT_KEY = "3A1F5C7E92B4D60811E3C5A7F9024B6D";

	public static String getMacKey(int customer) {
		return DEVELOPMENT_KEY;
	}
}
