/*
 * Handles discovery broadcasts for a BluetoothCommandController. Each newly found device's address
 * is appended to the controller's list, addresses already present are skipped, and the
 * discovery-finished event is only logged.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BluetoothCommandController 的搜索广播接收：记下搜索到的设备地址
 */
class DiscoveryReceiver extends BroadcastReceiver {

	final BluetoothCommandController controller;

	DiscoveryReceiver(BluetoothCommandController controller) {
		this.controller = controller;
	}

	@SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Without a list (no search started), found devices are not recorded.
			if (controller.bltDevicesList != null
					&& controller.bltDevicesList.indexOf(device.getAddress()) == -1) {
				controller.logger.debug("找到一个蓝牙设备  " + device.getName() + "--" + device.getAddress());
				controller.bltDevicesList.add(device.getAddress());
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// The end of discovery is only logged; no listener is told from here.
			controller.logger.debug("ACTION_DISCOVERY_FINISHED");
		}
	}
}
