/*
 * Calls go in this order: createFile, then appendData any number of times, then closeFile.
 * appendData is ignored before createFile and after closeFile.
 */
package com.elvotro.android.io;

import com.elvotro.android.data.FskCodeParams;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 把录制的PCM数据写成WAV文件（单声道，采样率与采样字节数取自编解码参数）。
 * 文件头在 closeFile 时补上数据长度。
 */
public class WaveFileParams {
	private static final int HEADER_LENGTH = 44;

	private final FskCodeParams params;
	private RandomAccessFile file = null;
	private int dataLength = 0;

	public WaveFileParams(FskCodeParams params) {
		this.params = params;
	}

	public synchronized void createFile(String path) throws IOException {
		// Opening a new file first finalizes any file still open, so that file gets its length
		// written into its header.
		closeFile();
		file = new RandomAccessFile(path, "rw");
		// Truncation drops any older contents at this path.
		file.setLength(0);
		dataLength = 0;
		writeHeader();
	}

	public synchronized void appendData(byte[] data, int len) {
		if (file == null) {
			return;
		}
		try {
			file.write(data, 0, len);
			dataLength += len;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void closeFile() {
		if (file == null) {
			return;
		}
		try {
			writeHeader();
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		file = null;
	}

	private void writeHeader() throws IOException {
		int sampleRate = params.getSampleF();
		int bytesPerSample = params.getSampleByteLength();
		file.seek(0);
		file.writeBytes("RIFF");
		// The RIFF size is the 36 header bytes after this field plus the data; for example, 1000
		// data bytes give 1036.
		writeIntLE(36 + dataLength);
		file.writeBytes("WAVE");
		file.writeBytes("fmt ");
		writeIntLE(16);
		writeShortLE(1); // PCM
		writeShortLE(1); // 单声道
		writeIntLE(sampleRate);
		// Byte rate is the sample rate times the bytes per sample for mono; for example, 8000 × 2
		// = 16000.
		writeIntLE(sampleRate * bytesPerSample);
		writeShortLE(bytesPerSample);
		writeShortLE(bytesPerSample * 8);
		file.writeBytes("data");
		writeIntLE(dataLength);
		// Leaves the file pointer at the end of the data, so the next append continues from there.
		file.seek(HEADER_LENGTH + dataLength);
	}

	private void writeIntLE(int v) throws IOException {
		writeShortLE(v);
		writeShortLE(v >> 16);
	}

	private void writeShortLE(int v) throws IOException {
		file.write(v & 0xFF);
		file.write((v >> 8) & 0xFF);
	}
}
