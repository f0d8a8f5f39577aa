/*
 * Implements BluetoothReceiveListener for an ITCommunicationManager by logging received data as
 * hex and send timeouts; onError is empty, so errors are neither logged nor forwarded here.
 */
package com.elvotro.protol.android;

import com.elvotro.android.ftf.Util;

class ITDataListener implements BluetoothReceiveListener{
	final ITCommunicationManager controller;
	
	ITDataListener(ITCommunicationManager controller){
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
	}

}
