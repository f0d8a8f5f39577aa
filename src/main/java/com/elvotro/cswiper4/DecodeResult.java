/*
 * Enum of four decode failures; CSwiperEventListener only logs them through onDecodeError.
 */
package com.elvotro.cswiper4;

public enum DecodeResult {
	DECODE_SWIPE_FAIL, DECODE_CRC_ERROR, DECODE_COMM_ERROR, DECODE_UNKNOWN_ERROR
}
