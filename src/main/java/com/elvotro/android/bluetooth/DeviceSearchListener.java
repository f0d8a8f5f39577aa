package com.elvotro.android.bluetooth;

/**
 * 蓝牙设备搜索与连接状态回调
 */
public interface DeviceSearchListener {

	/**
	 * 搜索到一个设备
	 */
	void discoverOneDevice(DeviceInfo deviceInfo);

	/**
	 * 搜索结束
	 */
	void discoverComplete();

	/**
	 * 设备连接断开
	 */
	void disConnected();
}
