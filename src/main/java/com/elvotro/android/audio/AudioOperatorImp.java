/*
 * Defines the audio device pair the link runs on. A start call opens each direction, playAudio and
 * captureAudio move raw PCM bytes while that direction is open, and the stop call closes it; the
 * parameter getters give the rates each direction uses.
 */
package com.elvotro.android.audio;

import com.elvotro.android.data.FskCodeParams;

/**
 * 音频设备操作：放音（送往刷卡器）与录音（收自刷卡器），16位单声道PCM
 */
public interface AudioOperatorImp {

	/**
	 * 录音设备是否已打开
	 */
	boolean getCaptureAudioState();

	/**
	 * 放音设备是否已打开
	 */
	boolean getPlayAudioState();

	void setPlayAudioState(boolean state);

	/**
	 * 打开放音设备并开始播放，失败返回 false
	 */
	boolean startInitPlay(boolean receiveFeedback);

	/**
	 * 放音参数
	 */
	FskCodeParams getOutFskCodeParams();

	/**
	 * 录音参数
	 */
	FskCodeParams getInFskCodeParams();

	/**
	 * 播放 len 个字节的PCM数据
	 */
	void playAudio(byte[] buffer, int len);

	void stopPlayAudio();

	/**
	 * 打开录音设备并开始录音，失败返回 false
	 */
	boolean startInitCapture();

	/**
	 * 读取最多 len 个字节的PCM数据，返回读到的字节数，出错时小于0
	 */
	int captureAudio(byte[] buffer, int len);

	void stopCaptureAudio();
}
