/*
 * Forwards Bluetooth discovery broadcasts to the ITCommunicationManager's discovery listener. Each
 * found device whose address is not already in controller.bltDevicesList becomes a candidate. It
 * is passed to discoverOneDevice as a DeviceInfo only if its address is non-empty and its name is
 * longer than three characters. The end of discovery calls discoverComplete, and other actions are
 * ignored.
 */
package com.elvotro.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvotro.android.bluetooth.DeviceInfo;

class  ITDiscoveryReceiver extends BroadcastReceiver {

	final ITCommunicationManager controller;
	
	ITDiscoveryReceiver(ITCommunicationManager controller){
		this.controller = controller; 
	}
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Skip devices that are already listed
			if (controller.bltDevicesList.indexOf(device.getAddress()) == -1) {
				
				// bltDevicesList is only read in this class and never added to, so a device is
				// skipped only if other code has already recorded its address.
				controller.logger.debug("找到一个蓝牙设备  "+device.getName()+"--"+device.getAddress());
				if (null!= device.getName() && null!= device.getAddress()
						&& device.getAddress().length() > 0
						&& device.getName().length() > 3) {
					DeviceInfo deviceInfo = new DeviceInfo();
					if (controller.dsl!= null) {
						deviceInfo.DeviceInfo(device.getName(),device.getAddress());
						controller.dsl.discoverOneDevice(deviceInfo);
					}
				}
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			controller.logger.debug("ACTION_DISCOVERY_FINISHED");
			if (controller.dsl != null) {
				controller.dsl.discoverComplete();
			}
			
		}
		
	}
}
