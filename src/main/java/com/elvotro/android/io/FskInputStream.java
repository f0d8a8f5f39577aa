/*
 * Turns captured audio into an InputStream of decoded bytes. The constructor opens capture and
 * starts three threads: the record thread pushes PCM into the SourceQueue shared with the
 * FskDecode decoder, the decoder fills the shared FskDecodeResult, and the poll thread wakes
 * readers. read waits on dataLock in slices of at most 10 ms, pulling from the result until it has
 * the requested count, the deadline passes, stopRead is called or close clears running. close only
 * signals; the record thread releases the capture device itself and then sets stopped.
 */
package com.elvotro.android.io;

import android.os.Environment;

import com.elvotro.android.audio.AudioOperatorImp;
import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.data.FskDecode;
import com.elvotro.android.data.FskDecodeResult;
import com.elvotro.android.data.SourceQueue;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.lib.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从刷卡器读数据：录音线程把录到的PCM放入采样队列，DecodeThread 解码，解出的字节由 read
 * 取走；AvailablePollThread 每10毫秒查看一次解码结果，唤醒等待的 read。
 * read 最多等待 setTimeOutTime 设定的毫秒数。
 */
public class FskInputStream extends InputStream {
	static Logger logger = Logger.getInstance(FskInputStream.class);

	private AudioOperatorImp audioOperator = null;
	private SourceQueue sourceQueue = new SourceQueue();
	private FskDecodeResult result = new FskDecodeResult(false);
	FskDecode decoder = null;
	/**
	 * Cleared by close. running ends the record loop and makes waiting reads throw.
	 */
	volatile boolean running = true;
	volatile boolean pollEnabled = true;

	// 录音通道是否打开：关闭时录到的数据丢弃
	private volatile boolean audioOpen = true;
	private volatile boolean userStop = false;
	private volatile boolean stopped = false;
	/**
	 * Defaults to 5000 ms; every read call takes a fresh deadline from this value.
	 */
	private volatile int timeOutTime = 5000;
	private final Object dataLock = new Object();
	private FskAudioDataRecord audioDataRecord = null;

	/**
	 * saveAudioToFile is the flag FskSocket is given (the phone's sound-effect setting); it goes to
	 * the decoder. Recording to a WAV file is set by createRecordFilePath and setRecordReceveData.
	 */
	public FskInputStream(AudioOperatorImp audioOperator, boolean isMaster,
			Boolean saveAudioToFile, PhoneParameter phoneParameter) throws IOException {
		this.audioOperator = audioOperator;
		// If capture cannot open, no threads are started and construction fails.
		if (!this.audioOperator.startInitCapture()) {
			throw new IOException("Capture Audio device open failed");
		}
		decoder = new FskDecode(audioOperator.getInFskCodeParams(), sourceQueue, result,
				saveAudioToFile, phoneParameter);
		audioDataRecord = new FskAudioDataRecord(audioOperator);
		Thread recordThread = new Thread("fsk record") {
			@Override
			public void run() {
				record();
			}
		};
		recordThread.start();
		new DecodeThread(this).start();
		new AvailablePollThread(this).start();
		logger.debug("FskInputStream is inited.....");
	}

	/**
	 * 录音线程：录音设备在本线程上关闭，然后 getStopState 返回 true
	 */
	private void record() {
		byte[] buffer = new byte[audioOperator.getInFskCodeParams().getBufferSizeInBytes()];
		try {
			while (running) {
				int len = audioOperator.captureAudio(buffer, buffer.length);
				// Chunks read while paused are dropped rather than queued; a return of 0 or -1
				// from the operator simply retries at once.
				if (len <= 0 || !audioOpen) {
					continue;
				}
				sourceQueue.put(buffer, 0, len);
				audioDataRecord.recordData(buffer, len);
			}
		} finally {
			// close never touches the device; the device is stopped here, after the loop sees
			// running false, even if the loop exits on an exception.
			audioOperator.stopCaptureAudio();
			stopped = true;
		}
	}

	/**
	 * 已解码、等待读取的数据块数
	 */
	@Override
	public int available() {
		int size = result.getResultSize();
		// Waking waiters here means any caller of available can also release a blocked read as
		// soon as data is ready.
		if (size > 0) {
			synchronized (dataLock) {
				dataLock.notifyAll();
			}
		}
		return size;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		if (read(one, 0, 1) < 1) {
			return -1;
		}
		return one[0] & 0xFF;
	}

	/**
	 * 等到读满 length 个字节；超时仍无数据时抛出 FskReadTimeOutException，超时时已有部分数据则返回其字节数。
	 * stopRead 使等待中的读抛出 FskInputStreamUserStop。
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		long deadline = System.currentTimeMillis() + timeOutTime;
		int count = 0;
		userStop = false; // a stop asked while no read waited is not for this one
		synchronized (dataLock) {
			while (count < length) {
				if (userStop) {
					userStop = false;
					throw new FskInputStreamUserStop("user stop");
				}
				if (!running) {
					throw new IOException("FskInputStream is close");
				}
				// Takes whatever is ready, up to the bytes still missing; for example, asking for
				// 8 with 5 ready takes 5 now and then waits for 3 more.
				int got = result.getData(buffer, offset + count, length - count);
				if (got > 0) {
					count += got;
					continue;
				}
				long wait = deadline - System.currentTimeMillis();
				if (wait <= 0) {
					// On timeout, a read with nothing collected throws; otherwise the partial
					// count is returned. For example, 3 of 8 bytes after the deadline returns 3.
					if (count == 0) {
						throw new FskReadTimeOutException("read time out " + timeOutTime + "ms");
					}
					break;
				}
				try {
					// Waiting at most 10 ms makes the loop recheck the result even if no one calls
					// notifyAll.
					dataLock.wait(Math.min(wait, 10));
				} catch (InterruptedException e) {
					// An interrupt is reported as a user stop, so callers can handle both cases
					// the same way.
					throw new FskInputStreamUserStop("interrupted");
				}
			}
		}
		return count;
	}

	public void setTimeOutTime(int timeOutTime) {
		this.timeOutTime = timeOutTime;
	}

	/**
	 * 打开（true）或暂停（false）录音通道
	 */
	public void pausesAudio(boolean open) {
		audioOpen = open;
	}

	public void updateCodeParams(FskCodeParams fskCodeParams) {
		// Only the decoder changes; the capture device keeps the sample rate it was opened with.
		decoder.updateCodeParamt(fskCodeParams);
	}

	public void createRecordFilePath(String Dir, String fileName) throws IOException {
		// Without mounted external storage, nothing is created and no error is raised.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			audioDataRecord.createRecordFilePath(Dir, fileName);
		}
	}

	public boolean setRecordReceveData(boolean enable) {
		return audioDataRecord.setRecordReceveData(enable);
	}

	public FskDecodeResult getFskDecodeResult() {
		return result;
	}

	/**
	 * 中止正在等待的读
	 */
	public void stopRead() {
		// The volatile flag is set before the notify, so a reader woken by it sees the stop.
		userStop = true;
		synchronized (dataLock) {
			dataLock.notifyAll();
		}
	}

	@Override
	public void close() throws IOException {
		// close does not wait for the threads; getStopState reports when the record thread has
		// released capture.
		running = false;
		pollEnabled = false;
		decoder.stopDecode();
		audioDataRecord.setRecordReceveData(false);
		synchronized (dataLock) {
			dataLock.notifyAll();
		}
		logger.debug("FskInputStream is closed.....");
	}

	/**
	 * 关闭后录音设备是否已停止
	 */
	public boolean getStopState() {
		return stopped;
	}

	public static class FskInputStreamUserStop extends IOException {
		public FskInputStreamUserStop(String msg) {
			super(msg);
		}
	}

	public static class FskReadTimeOutException extends IOException {
		public FskReadTimeOutException(String msg) {
			super(msg);
		}
	}
}
