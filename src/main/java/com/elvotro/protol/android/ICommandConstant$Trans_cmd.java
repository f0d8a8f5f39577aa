package com.elvotro.protol.android;

/**
 * 交易相关命令
 */
public class ICommandConstant$Trans_cmd {
	/**
	 * PSAM卡获取指令
	 */
	public static byte[] CMD_PSAMNO = new byte[] { 0x02, 0x00 };
	/**
	 * 获取随机数命令
	 */
	public static byte[] CMD_PSAMRANDOM = new byte[] { 0x02, 0x01 };
	/**
	 * 输入PIN
	 */
	public static byte[] CMD_PIN = new byte[] { 0x02, 0x05 };
	/**
	 * 获取MAC
	 */
	public static byte[] CMD_MAC = new byte[] { 0x02, 0x06 };
	/**
	 * Command bytes 02 07, the same pair RQUEST_GETDES writes into bytes 1 and 2 of its frame.
	 */
	public static byte[] CMD_DES = new byte[] { 0x02, 0x07 };
	/**
	 * 联合扩展查询
	 */
	public static byte[] CMD_CONOPER = new byte[] { 0x02, 0x08 };
	/**
	 * 获取SAM扩展指令
	 */
	public static byte[] CMD_EXTPSAMNO = new byte[] { 0x02, 0x80 - 256 };
	/**
	 * 扩展联合指令
	 */
	public static byte[] CMD_EXTCONOPER = new byte[] { 0x02, 0x88 - 256 };
	/**
	 * 控制联合扩展命令
	 */
	public static byte[] CMD_EXTCTRLCONOPER =new byte[] { 0x02, 0x93 - 256 };
	/**
	 * 获取VT
	 */
	public static byte[] CMD_GETVT = new byte[] { 0x02, 0x12 };
	/**
	 * 获取卡号
	 */
	public static byte[] CMD_CARDNO = new byte[] { 0x03, 0x00 };
	/**
	 * 获取数据
	 */
	public static byte[] CMD_CARD = new byte[] { 0x03, 0x01 };
}
