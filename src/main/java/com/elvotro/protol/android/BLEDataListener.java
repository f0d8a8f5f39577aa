/*
 * Implements BluetoothReceiveListener for a BLECommandController: received bytes and send timeouts
 * are only logged, while errors are shown as a message, logged and sometimes passed on.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

final class BLEDataListener implements BluetoothReceiveListener{

	final BLECommandController controller;
	BLEDataListener(BLECommandController controller){
		this.controller = controller;
	}
	@Override
	public void onReceiveData(byte[] data) {
		
		controller.logger.debug("------elvotro Bluetooth onReceive :"+Util.BinToHex(data, 0, data.length));
	}

	@Override
	public void onTimeOut() {
		controller.logger.debug("Bluetooth send timeout");
	}

	@Override
	public void onError(int errorCode, String errorDesc) {
		controller.listener.onShowMessage(errorDesc);
		controller.logger.debug(errorDesc);
		// Only code -2 reaches listener.onError; every other code is shown and logged only.
		if (errorCode == -2) {
			controller.listener.onError(errorCode, errorDesc);
		}
	}

}
