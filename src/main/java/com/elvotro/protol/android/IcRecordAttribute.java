/*
 * Enum of three IC card record kinds.
 */
package com.elvotro.protol.android;

public enum IcRecordAttribute {
	DIAN_ZHI_XIAN_JIN, TRADE_RECORD, QUAN_CUN_CORD
}
