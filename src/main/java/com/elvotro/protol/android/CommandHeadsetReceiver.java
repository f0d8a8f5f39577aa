/*
 * Tracks wired headset plug broadcasts for a CommandController. It sets
 * controller.DeviceDetectState before calling the listener, so a listener that reads the state
 * sees the new value. An unplug, or a headset without a microphone, gives DEVICE_NODEVICE and
 * OnDeviceUnPlug. A headset with a microphone gives WAITCONDETECT and OnDevicePlug.
 */
package com.elvotro.protol.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommandHeadsetReceiver extends BroadcastReceiver {

	final CommandController controller;
	CommandHeadsetReceiver(CommandController controller){
		this.controller = controller;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			// Bundle.getInt returns 0 for a missing key, so an intent without "state" is handled
			// as an unplug, and any state other than 0 or 1 changes nothing.
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");
			controller.logger.error("----state:"+state+"microphone"+microphone);
			if (state == 0) {
				// 耳机拔出
				controller.DeviceDetectState = CommandController.DEVICE_NODEVICE;
				controller.logger.error("耳机拔出"+controller.DeviceDetectState);
				
				controller.listener.OnDeviceUnPlug();
				

				
			}else if (state == 1) {
				// 耳机插入
				if (microphone == 1) {
					
					controller.DeviceDetectState = CommandController.WAITCONDETECT;  
					controller.logger.error("DeviceDetectState :"+controller.DeviceDetectState);
					controller.listener.OnDevicePlug();
				}
				else{
					controller.DeviceDetectState = CommandController.DEVICE_NODEVICE;  
					controller.listener.OnDeviceUnPlug();
					controller.logger.error("无麦克风的耳机插入"+controller.DeviceDetectState);
				}					
			}
		}
	} 
}
