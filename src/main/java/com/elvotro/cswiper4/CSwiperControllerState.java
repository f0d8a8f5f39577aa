/*
 * Enum of four controller states: idle, waiting for the device, recording and decoding.
 */
package com.elvotro.cswiper4;

public enum CSwiperControllerState {
	STATE_IDLE, STATE_WAITING_FOR_DEVICE, STATE_RECORDING, STATE_DECODING
}
