/*
 * Adapts the swiper callback interface to ITCommunicationManager. Each callback first writes a
 * debug line through the controller's logger, so every device event appears in the log whatever is
 * forwarded. The forwarding calls do no null checks, so controller.getlistener() must return a
 * listener whenever those callbacks can fire. The instance holds no state beyond its controller
 * reference.
 */
package com.elvotro.protol.android;

import com.elvotro.cswiper4.CSwiperStateChangedListener;
import com.elvotro.cswiper4.DecodeResult;

/**
 * ITCommunicationManager 音频模式下 CSwiper 的回调：等待刷卡、IC卡等待操作、超时和出错转给
 * ITCommunicationManager 的 listener，其余只记录日志（命令结果由 ITCommunicationManager 自己读取）。
 */
class CSwiperEventListener implements CSwiperStateChangedListener {
	/**
	 * Fixed at construction and used only for its logger and getlistener().
	 */
	final ITCommunicationManager controller;

	CSwiperEventListener(ITCommunicationManager controller) {
		this.controller = controller;
	}

	@Override
	public void onDevicePlugged() {
		controller.logger.debug("Audio device plugged");
	}

	@Override
	public void onDeviceUnplugged() {
		controller.logger.debug("Audio device unplugged");
	}

	@Override
	public void onWaitingForDevice() {
		controller.logger.debug("Audio waiting for device");
	}

	@Override
	public void onNoDeviceDetected() {
		controller.logger.debug("Audio no device detected");
	}

	@Override
	public void onWaitingForCardSwipe() {
		controller.logger.debug("Audio waiting for card swipe");
		// The name changes on the way: the swiper's onWaitingForCardSwipe becomes onWaitingcard on
		// the controller's listener.
		controller.getlistener().onWaitingcard();
	}

	@Override
	public void onCardSwipeDetected() {
		controller.logger.debug("Audio card swipe detected");
	}

	@Override
	public void onDecodingStart() {
		controller.logger.debug("Audio decoding start");
	}

	@Override
	public void onError(int code, String message) {
		controller.logger.debug("Audio error " + code + " " + message);
		// The code and message reach the listener unchanged.
		controller.getlistener().onError(code, message);
	}

	@Override
	public void onInterrupted() {
		controller.logger.debug("Audio interrupted");
	}

	@Override
	public void onTimeout() {
		controller.logger.debug("Audio timeout");
		// Forwarded with no arguments, so the listener cannot tell which operation timed out.
		controller.getlistener().onTimeout();
	}

	/**
	 * The decoded card fields are dropped here, so swipe data never reaches the listener through
	 * this callback.
	 */
	@Override
	public void onDecodeCompleted(String arg0, String arg1, String arg2, int arg3,
			int arg4, int arg5, String arg6, String arg7, String arg8,
			String arg9, String arg10, String arg11, int arg12, byte[] arg13,
			byte[] arg14, byte[] arg15) {
		controller.logger.debug("Audio decode completed");
	}

	@Override
	public void onICResponse(int arg0, byte[] arg1, byte[] arg2) {
		// Only the first argument is logged; the two byte arrays are ignored.
		controller.logger.debug("Audio IC response " + arg0);
	}

	@Override
	public void EmvOperationWaitiing() {
		controller.logger.debug("Audio EMV operation waiting");
		// Forwarded as onICWaitingOper, the listener's IC card notice.
		controller.getlistener().onICWaitingOper();
	}

	@Override
	public void onDecodeError(DecodeResult arg0) {
		// The listener receives no call for a decode failure; it appears in the log only.
		controller.logger.debug("Audio decode error " + arg0);
	}
}
