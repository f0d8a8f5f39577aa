/*
 * Turns Bluetooth discovery and link broadcasts into calls on the controller's discovery listener
 * (dsl) and its error listener. A found device is logged and recorded once by address in
 * controller.bltDevicesList. It is forwarded to dsl as a DeviceInfo only when its address is
 * non-empty and its name is longer than three characters. The end of discovery calls
 * discoverComplete. A dropped link notifies dsl whenever it is set, but reports -200 to the
 * listener only when the dropped address equals controller.currentMac.
 */
package com.elvotro.protol.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvotro.android.bluetooth.DeviceInfo;

class  BLEDeviceReceiver extends BroadcastReceiver {

    final BLECommandController   controller; 
    BLEDeviceReceiver(BLECommandController controller){
    	this.controller = controller;
      
    }
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			controller.logger.debug("ACTION_FOUND");
			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			 
			controller.logger.debug("Dreamer device: "+device);

			// A null list means found devices are ignored entirely, including the name filter and
			// the dsl call.
			if(controller.bltDevicesList == null){
				return;
			}
			if (controller.bltDevicesList.indexOf(device.getAddress()) == -1) {
				
				controller.logger.debug("找到一个蓝牙设备  "+device.getName()+"--"+device.getAddress());
				// The address is recorded before the name check, so a device skipped for a short
				// or missing name is not reconsidered while the list still holds it.
				controller.bltDevicesList.add(device.getAddress());
				
				if ((null!= device.getName() && null!= device.getAddress()
										&&device.getAddress().length() > 0
						&& device.getName().length() > 3)) {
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

		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			controller.logger.debug("ACTION_ACL_DISCONNECTED");

			if (controller.dsl != null) {
				controller.dsl.disConnected();
			}
			if(controller.listener!=null){
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				controller.logger.debug("Dreamer 蓝牙设备  "+device.getName()+"--"+device.getAddress());
				controller.logger.debug("Dreamer currentMac: "+controller.currentMac);
				if(controller.currentMac != null && (device.getAddress().equals(controller.currentMac)))
				controller.listener.onError(-200, "蓝牙连接断开");
			}
		}

	}
}
