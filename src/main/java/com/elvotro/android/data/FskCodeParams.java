/*
 * Mutable holder of the tone and sampling settings for one audio direction. The audio operator
 * reads the sample rate, the record buffer size is derived from that rate, and the WAV writer
 * reads the rate and byte length for its header. sampleByteLength and commandType have no setters,
 * so they are fixed at construction.
 */
package com.elvotro.android.data;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * 音频编解码参数：0 和 1 的频率（Hz）、采样率（Hz）、每个采样的字节数、波特率和编码方式。
 * 单声道。
 */
public class FskCodeParams {
	private int f0;
	private int f1;
	private int sampleF;
	private int sampleByteLength;
	private int boundRate;
	private CommandType commandType;

	public FskCodeParams(int f0, int f1, int sampleF, int sampleByteLength,
			int boundRate, CommandType commandType) {
		this.f0 = f0;
		this.f1 = f1;
		this.sampleF = sampleF;
		this.sampleByteLength = sampleByteLength;
		this.boundRate = boundRate;
		this.commandType = commandType;
	}

	public int getF0() {
		return f0;
	}

	public void setF0(int f0) {
		this.f0 = f0;
	}

	public int getF1() {
		return f1;
	}

	public void setF1(int f1) {
		this.f1 = f1;
	}

	public int getSampleF() {
		return sampleF;
	}

	public void setSampleF(int sampleF) {
		this.sampleF = sampleF;
	}

	public int getSampleByteLength() {
		return sampleByteLength;
	}

	public int getBoundRate() {
		return boundRate;
	}

	public void setBoundRate(int boundRate) {
		this.boundRate = boundRate;
	}

	public CommandType getCommandType() {
		return commandType;
	}

	/**
	 * 录音缓冲区大小（字节）：系统在此采样率下录音的最小缓冲区
	 */
	public int getBufferSizeInBytes() {
		// A sample length of 1 selects 8-bit encoding and any other value selects 16-bit. The
		// result comes from the platform and is negative if the platform rejects the rate.
		return AudioRecord.getMinBufferSize(sampleF, AudioFormat.CHANNEL_IN_MONO,
				sampleByteLength == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
	}
}
