/*
 * Does the same headset tracking for an F2FCommandController, using that class's state constants.
 * Each branch writes controller.DeviceDetectState first and then calls OnDevicePlug or
 * OnDeviceUnPlug. Only a plugged headset that reports a microphone counts as a device.
 */
package com.elvotro.protol.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器，侦听耳机插入与拔出
 * 
 */
class F2FHeadsetReceiver extends BroadcastReceiver {

	final F2FCommandController controller;
	F2FHeadsetReceiver(F2FCommandController controller){
		this.controller = controller;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			int state = intent.getExtras().getInt("state");
			// A missing "microphone" extra reads as 0, so a plug event without it takes the
			// no-device branch below.
			int microphone = intent.getExtras().getInt("microphone");
			controller.logger.error("----state:"+state+"microphone"+microphone);
			if (state == 0) {
				// 耳机拔出
				controller.DeviceDetectState = F2FCommandController.DEVICE_NODEVICE;
				controller.logger.error("耳机拔出"+controller.DeviceDetectState);
				
				controller.listener.OnDeviceUnPlug();
				

				
			}else if (state == 1) {
				// 耳机插入
				if (microphone == 1) {
					
					// WAITCONDETECT, not a connected state, is set here, so plugging in alone does
					// not mark the device as present.
					controller.DeviceDetectState = F2FCommandController.WAITCONDETECT;  
					controller.logger.error("DeviceDetectState :"+controller.DeviceDetectState);
					controller.listener.OnDevicePlug();
				}
				else{
					controller.DeviceDetectState = F2FCommandController.DEVICE_NODEVICE;  
					controller.listener.OnDeviceUnPlug();
					controller.logger.error("无麦克风的耳机插入"+controller.DeviceDetectState);
				}					
			}
		}
	} 
}
