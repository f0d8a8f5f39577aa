/*
 * Passes BluetoothService events to a BluetoothCommandController. Received data and timeouts are
 * only logged; errors are logged and passed on to the controller's listener only for the lost-link
 * code.
 */
package com.elvotro.android.bluetooth;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.BluetoothReceiveListener;

/**
 * BluetoothCommandController 接收 BluetoothService 的数据、超时与出错通知
 */
class BluetoothServiceCallback implements BluetoothReceiveListener {

	final BluetoothCommandController controller;

	BluetoothServiceCallback(BluetoothCommandController controller) {
		this.controller = controller;
	}

	@Override
	public void onReceiveData(byte[] data) {
		controller.logger.debug("Bluetooth onReceive :" + Util.BinToHex(data, 0, data.length));
	}

	@Override
	public void onTimeOut() {
		controller.logger.debug("Bluetooth send timeout");
	}

	/**
	 * Every error is logged; only -2 (the link is lost) reaches the listener.
	 */
	@Override
	public void onError(int errorCode, String errorDesc) {
		controller.logger.debug(errorDesc);
		// Any other code stops here, so the controller's listener never sees it.
		if (errorCode == -2) {
			controller.getlistener().onError(errorCode, errorDesc);
		}
	}
}
