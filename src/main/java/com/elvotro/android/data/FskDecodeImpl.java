/*
 * Contract for a decoder that runs on its own thread: beginDecode blocks until stopDecode is
 * called, and results are read through getFskDecodeResult.
 */
package com.elvotro.android.data;

/**
 * 解码器：从采样队列取数据，解出的字节放入解码结果
 */
public interface FskDecodeImpl {

	/**
	 * 在调用线程上解码，直到 stopDecode 被调用
	 */
	void beginDecode();

	void stopDecode();

	boolean getDecodeState();

	FskDecodeResult getFskDecodeResult();

	void updateCodeParamt(FskCodeParams params);
}
