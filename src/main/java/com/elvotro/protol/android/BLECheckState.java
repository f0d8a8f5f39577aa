/*
 * Holds the outcome of one check for a BLE controller, starting at check_false, plus its payload.
 */
package com.elvotro.protol.android;

class BLECheckState{

	final BLECommandController controller;
	BLECheckState(BLECommandController controller){
		this.controller = controller;
		this.checkResult = BLECommandController.check_false;
	}
	int checkResult;
	byte[] payload;
}
