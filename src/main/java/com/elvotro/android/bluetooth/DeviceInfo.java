/*
 * Holds one found device's name and address, which are read back through the two getters.
 */
package com.elvotro.android.bluetooth;

/**
 * 搜索到的蓝牙设备：名称与地址
 */
public class DeviceInfo {

	private String name;
	private String address;

	public void DeviceInfo(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
