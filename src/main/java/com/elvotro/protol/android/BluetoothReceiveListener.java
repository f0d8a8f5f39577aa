/*
 * In the tests, onError reports -1 for a bad check byte and -2 for a dropped link.
 */
package com.elvotro.protol.android;

/**
 * 蓝牙服务收到终端数据、超时或出错时的回调
 */
public interface BluetoothReceiveListener {

	void onReceiveData(byte[] data);

	void onTimeOut();

	void onError(int errorCode, String errorDesc);
}
