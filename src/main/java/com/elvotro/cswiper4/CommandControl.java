/*
 * Process-wide singleton that runs request/reply exchanges with a reader over an audio FSK socket.
 * connect() builds the socket with either the F2F or the FSK parameter sets, opens the input and
 * output streams and marks the link connected. submit() then writes a request, passed through
 * DESede.calmac1 when a MAC key is set, and reads a length-prefixed reply; write() and read() do
 * the two halves separately. setf2fFrequency and setfskFrequency tune the parameter sets from a
 * PhoneParameter and push them into open streams. The exchange methods are synchronized on the
 * instance, set busy for their duration, and closeConnect clears the flags.
 */
package com.elvotro.cswiper4;

import android.os.Build;
import android.os.Environment;

import com.elvotro.android.data.CommandType;
import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.io.FskInputStream.FskReadTimeOutException;
import com.elvotro.android.io.FskOutputStream;
import com.elvotro.android.io.FskSocket;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.mackey.ConstantMacKey;
import com.elvotro.protol.android.Customer;
import com.elvotro.protol.android.DESede;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class CommandControl {

	public static Logger logger = Logger.getInstance(CommandControl.class);
	/**
	 * setf2fFrequency overwrites the sample rate, F0, F1 and bound rate of both F2F sets, so the
	 * values given here only hold until it runs.
	 */
	FskCodeParams f2fInParams = new FskCodeParams(4000, 2000, 8000, 2, 2000,
			CommandType.F2FTYPE);
	FskCodeParams f2fOutParams = new FskCodeParams(4000, 2000, 16000, 2, 2000,
			CommandType.F2FTYPE);
	/**
	 * setfskFrequency replaces the sample rates and frequencies of both FSK sets but keeps the
	 * type tag each set was built with.
	 */
	FskCodeParams fskInParams = new FskCodeParams(2000, 1000, 8000, 2, 1000,
			CommandType.F2FTYPE);
	FskCodeParams fskOutParams = new FskCodeParams(2200, 1200, 16000, 2, 1200,
			CommandType.FSKTYPE);

	// 连接
	private FskSocket socket;
	/**
	 * Both streams come from the socket in connect() and stay null until the first successful
	 * connect; closeConnect does not clear them.
	 */
	public FskInputStream in = null;
	public FskOutputStream out = null;

	/**
	 * Set by each exchange method and cleared on every exit path; GetUsedState exposes it without
	 * locking.
	 */
	private boolean busy = false;
	private static CommandControl instance = new CommandControl();
	private boolean connected;

	/**
	 * Values last applied by a frequency setter. F2F frequencies scale with speedFactor, for
	 * example factor 2 gives F0 4000, F1 2000 and bound rate 2000.
	 */
	int speedFactor;
	int inSampleRate;
	int outSampleRate;

	/**
	 * MAC密钥
	 */
	private byte[] macKey = Util.HexToBin(ConstantMacKey.getMacKey(Customer.RUI_YIN_XIN.ordinal()));

	/**
	 * Stays false while a reply is still being gathered; set true when the declared length has
	 * arrived, on a decode or length error, or by closeConnect.
	 */
	private boolean readFinished = false; // 终端返回数据接收完成

	/**
	 * receiveBuffer gathers the whole reply and is replaced by whatever array
	 * insertEnoughLengthBuffer returns; readBuffer holds one frame, so a frame body can be at most
	 * 1022 bytes.
	 */
	private byte[] receiveBuffer = new byte[2048];
	private byte[] readBuffer = new byte[1024];
	private int receivedLength = 0;

	private byte tempLength = 5;
	private byte[] tempBuffer = new byte[tempLength];

	int timeOut = 0;

	public static CommandControl getInstance() {
		return instance;
	}

	private CommandControl() {
		socket = null;
	}

	/**
	 * 判断是否连接正常
	 */
	public boolean isConnect() {
		return connected;
	}

	/**
	 * A null param restores speed factor 1 and 44100 Hz in both directions. Otherwise the
	 * PhoneParameter strings are parsed with Integer.valueOf, which throws NumberFormatException
	 * on non-numeric text.
	 */
	public void setf2fFrequency(PhoneParameter param) {
		if (param == null) {
			speedFactor = 1;
			inSampleRate = 44100;
			outSampleRate = 44100;
		} else {
			speedFactor = Integer.valueOf(param.getSendspeed());
			inSampleRate = Integer.valueOf(param.inSampleF);
			outSampleRate = Integer.valueOf(param.outSampleF);
		}
		f2fInParams.setSampleF(inSampleRate);
		f2fOutParams.setSampleF(outSampleRate);
		f2fInParams.setF0(2000 * speedFactor);
		f2fInParams.setF1(1000 * speedFactor);
		f2fInParams.setBoundRate(1000 * speedFactor);
		f2fOutParams.setBoundRate(1000 * speedFactor);
		f2fOutParams.setF0(2000 * speedFactor);
		f2fOutParams.setF1(1000 * speedFactor);

		logger.debug("out frequency=" + f2fOutParams.getSampleF() + " 0 ="
				+ f2fOutParams.getF0() + " 1 =" + f2fOutParams.getF1()
				+ "  in frequency =" + f2fInParams.getSampleF() + " 0 ="
				+ f2fInParams.getF0() + " 1 =" + f2fInParams.getF1() + " rate="
				+ f2fInParams.getBoundRate());

		// Open streams pick up the new parameters at once. The output stream also needs the head
		// length, so it is only updated when param is non-null, while the input stream is updated
		// even on defaults.
		if (out != null && param != null) {
			out.updateCodeParams(f2fOutParams, Integer.valueOf(param
					.getHeadlength()));
		}
		if (in != null) {
			in.updateCodeParams(f2fInParams);
		}
	}

	/**
	 * Unlike the F2F setter, speedFactor is always 1 here and the output side is fixed at
	 * 2200/1200 with bound rate 1200 whatever param holds; only the sample rates come from the
	 * phone parameters.
	 */
	public void setfskFrequency(PhoneParameter param) {
		if (param == null) {
			speedFactor = 1;
			inSampleRate = 44100;
			outSampleRate = 44100;
		} else {
			speedFactor = 1;
			inSampleRate = Integer.valueOf(param.inSampleF);
			outSampleRate = Integer.valueOf(param.outSampleF);
		}
		fskInParams.setSampleF(inSampleRate);
		fskOutParams.setSampleF(outSampleRate);
		fskInParams.setF0(2000 * speedFactor);
		fskInParams.setF1(1000 * speedFactor);
		fskInParams.setBoundRate(1000 * speedFactor);
		fskOutParams.setBoundRate(1200);
		fskOutParams.setF0(2200);
		fskOutParams.setF1(1200);
		logger.debug("fsk out frequency=" + fskOutParams.getSampleF() + " 0 ="
				+ fskOutParams.getF0() + " 1 =" + fskOutParams.getF1()
				+ "  in frequency =" + fskInParams.getSampleF() + " 0 ="
				+ fskInParams.getF0() + " 1 =" + fskInParams.getF1());
		if (out != null && param != null) {
			logger.debug(" HEAD " + param.getHeadlength() + "   SPEED "
					+ param.getSendspeed());
			out.updateCodeParams(fskOutParams, Integer.valueOf(param
					.getHeadlength()));
		}
		if (in != null) {
			in.updateCodeParams(fskInParams);
		}
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker when the model already starts with it: maker "ABC" with model
		// "ABC X1" gives "ABC X1", and with model "X1" it also gives "ABC X1".
		if (model.startsWith(manufacturer)) {
			return model.toUpperCase();
		} else {
			return manufacturer.toUpperCase() + " " + model.toUpperCase();
		}
	}

	public static String getDeviceOS() {
		return Build.VERSION.RELEASE.toUpperCase();
	}

	/**
	 * When already connected it only returns true. param must be non-null, because its pause type,
	 * sound-effect flag and head length are all parsed. Both streams get the chosen parameter set
	 * right after they are created, and the input timeout is set last.
	 */
	public synchronized boolean connect(int recTimeOutTime, boolean isF2f,
			PhoneParameter param) throws IOException {

		busy = true;
		try {
			if (!connected) {

				if (isF2f) {
					socket = new FskSocket(true, f2fOutParams, f2fInParams,
							param);
				} else {
					socket = new FskSocket(true, fskOutParams, fskInParams,
							param);
				}

				boolean isNoPaus = false;

				// Pause type 1 selects the no-pause input mode, and any other number selects the
				// normal mode.
				if (Integer.valueOf(param.getPausestype()) == 1) {
					isNoPaus = true;
				} else {
					isNoPaus = false;
				}

				if (Integer.valueOf(param.isSoundeffect) == 1) {
					in = socket.getFskInputStream(true, isNoPaus);
					out = socket.getFskOutputStream(true,
							Integer.valueOf(param.getHeadlength()));
				} else {
					logger.debug("not need audioeffect");
					in = socket.getFskInputStream(false, isNoPaus);
					out = socket.getFskOutputStream(false,
							Integer.valueOf(param.getHeadlength()));
				}

				if (isF2f) {
					in.updateCodeParams(f2fInParams);
					out.updateCodeParams(f2fOutParams,
							Integer.valueOf(param.getHeadlength()));
				} else {
					out.updateCodeParams(fskOutParams,
							Integer.valueOf(param.getHeadlength()));
					in.updateCodeParams(fskInParams);
				}
				// Unless the logger's local level is 4, both streams record their audio to
				// timestamped .wav files in a folder under the external storage directory.
				if (logger.getLocalLevel() != 4) {
					in.createRecordFilePath(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "elvotro" + File.separator, "in_"
							+ (new Date()).getTime() + ".wav");
					in.setRecordReceveData(true);

					out.createRecordFilePath(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator + "elvotro" + File.separator, "out_"
							+ (new Date()).getTime() + ".wav");
					out.setRecordReceveData(true);
				}
				in.setTimeOutTime(recTimeOutTime);
				connected = true;
				readFinished = false;
				logger.debug("连接完成");
			}
		} catch (IOException e) {
			// On an I/O failure the flags are cleared and the partly built socket is closed before
			// the exception is rethrown to the caller.
			busy = false;
			connected = false;
			closeConnect();
			throw e;
		}
		busy = false;
		return connected;
	}

	/**
	 * Needs a prior connect, because in is null before one.
	 */
	public void pauses(boolean isPauses) {
		in.pausesAudio(isPauses);
	}

	/**
	 * 关闭连接
	 */
	public void closeConnect() throws IOException {
		// Socket close failures are logged and swallowed. The flags are cleared either way, and
		// readFinished is set true.
		try {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception ex) {
				logger.error("未能关闭连接");
			}
			socket = null;
			busy = false;
			connected = false;
			readFinished = true;
		} catch (Exception ex) {
			connected = false;
			readFinished = true;
			busy = false;
		}
		logger.debug("关闭连接");
	}

	/**
	 * 提交数据 向服务器发送数据
	 */
	public synchronized byte[] submit(byte[] data, int timeOut) throws IOException {

		// Returns null when not connected, on a decode error, on a short length header or on an
		// out-of-range length. Stream exceptions are rethrown after busy is cleared.
		busy = true;

		receivedLength = 0;
		readFinished = false;

		if (in != null) {
			in.setTimeOutTime(timeOut);
		}

		try {

			// 如果未连接，不能发送和接收命令
			if (!connected) {
				busy = false;
				return null;
			}

			logger.debug("发送到服务器数据:" + TypeConversion.byte2hex(data));
			if (in != null && out != null) {
				try {
					// With a MAC key, the bytes written are the output of DESede.calmac1 over
					// data. Write failures are only printed, and the method still goes on to wait
					// for a reply.
					if (macKey != null) {
						byte[] macAdd = DESede.calmac1(data, macKey);
						out.write(macAdd);
					} else {
						out.write(data);
					}
					out.flush();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			this.timeOut = 5000;
			// Each frame is a 2-byte length header followed by that many body bytes. For example,
			// a first header of 10 leads to a 10-byte body read, receivedLength becomes 12, and
			// size == 12 - 2 ends the loop.
			while (in != null && readFinished == false) {

				int readCount = 0;

				// 首先读取2个字节的长度头
				readCount = in.read(readBuffer, 0, 2);
				// 解码出错时返回null
				if (in.getFskDecodeResult().getdecodeFlag() == 2) {
					logger.debug("接收到的数据错误");
					readFinished = true;
					busy = false;
					return null;
				}
				// 读取字节少于这2个字节，也返回null
				if (readCount < 2) {
					busy = false;
					return null;
				}

				short size;
				size = TypeConversion.bytesToShortEx(readBuffer, 0);
				// 长度超出缓冲区范围，按接收错误处理
				if (size < 0 || size > readBuffer.length - 2) {
					logger.debug("接收到的数据错误");
					readFinished = true;
					busy = false;
					return null;
				}
				// 2代表头的长度
				readCount = 2;
				// 剩下还有几个字节需要读取的
				int remain = 0;
				try {
					// in.read may return fewer than size bytes; the loop then runs again and
					// treats the next two bytes as a new header.
					remain = in.read(readBuffer, readCount, size);
					readCount += remain;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				// The whole frame, header included, is appended at offset receivedLength.
				receiveBuffer = TypeConversion.insertEnoughLengthBuffer(receiveBuffer, receivedLength,
						readBuffer, 0, readCount, 512);
				receivedLength += readCount;

				// Completion compares the latest frame's size with the total gathered minus a
				// single header, so it matches when one frame arrives whole.
				if (size == receivedLength - 2) {
					readFinished = true;
				}
			}

			if (in != null) {
				in.getFskDecodeResult();
				if (receivedLength > 0) {
					// The caller gets a copy trimmed to receivedLength with the header bytes
					// included, so the returned array starts with the 2-byte length.
					byte[] newReceivedBuffer = new byte[receivedLength];
					System.arraycopy(receiveBuffer, 0, newReceivedBuffer, 0,
							receivedLength);
					busy = false;
					return newReceivedBuffer;
				} else {
					logger.debug("接收到服务器下发数据为空");
				}

			}
		} catch (FskInputStreamUserStop ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		} catch (FskReadTimeOutException ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		} catch (IOException ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		}

		// 其他情况数据默认无效
		busy = false;
		return null;
	}

	/**
	 * Send-only half of submit with the same MAC handling, but errors are printed rather than
	 * thrown and nothing is read back.
	 */
	public synchronized void write(byte[] data) {

		busy = true;
		try {
			// 如果未连接，不能发送和接收命令
			if (!connected) {
				busy = false;
				return;
			}

			logger.debug("发送到服务器数据:" + TypeConversion.byte2hex(data));
			try {
				if (macKey != null) {
					byte[] macAdd = DESede.calmac1(data, macKey);
					out.write(macAdd);
				} else {
					out.write(data);
				}
				out.flush();
				busy = false;
			} catch (Exception ex) {
				busy = false;
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			busy = false;
			ex.printStackTrace();
		}
	}

	/**
	 * Receive-only half of submit using the same framing and null returns; it calls
	 * in.setTimeOutTime before the loop, so connect must have created in.
	 */
	public synchronized byte[] read(int timeOut) throws IOException {
		busy = true;

		// 如果未连接，不能发送和接收命令
		if (!connected) {
			busy = false;
			return null;
		}

		receivedLength = 0;
		readFinished = false;
		in.setTimeOutTime(timeOut);
		try {
			while (in != null && readFinished == false) {

				int readCount = 0;

				// 首先读取2个字节的长度头
				readCount = in.read(readBuffer, 0, 2);
				// 解码出错时返回null

				if (in.getFskDecodeResult().getdecodeFlag() == 2) {
					logger.debug("接收到的数据错误");
					readFinished = true;
					busy = false;
					return null;
				}

				// 读取字节少于这2个字节，也返回null
				if (readCount < 2) {
					busy = false;
					return null;
				}

				short size;
				size = TypeConversion.bytesToShortEx(readBuffer, 0);
				// 长度超出缓冲区范围，按接收错误处理
				if (size < 0 || size > readBuffer.length - 2) {
					logger.debug("接收到的数据错误");
					readFinished = true;
					busy = false;
					return null;
				}
				// 2代表头的长度
				readCount = 2;
				int remain = 0;
				try {

					remain = in.read(readBuffer, readCount, size);
					readCount += remain;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				receiveBuffer = TypeConversion.insertEnoughLengthBuffer(receiveBuffer, receivedLength,
						readBuffer, 0, readCount, 512);
				receivedLength += readCount;

				if (size == receivedLength - 2) {
					readFinished = true;
				}
			}
			if (receivedLength > 0) {
				byte[] newReceivedBuffer = new byte[receivedLength];
				System.arraycopy(receiveBuffer, 0, newReceivedBuffer, 0,
						receivedLength);
				busy = false;
				return newReceivedBuffer;
			} else {
				logger.debug("接收到服务器下发数据为空");
			}
		} catch (FskInputStreamUserStop ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		} catch (FskReadTimeOutException ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		} catch (IOException ek) {
			logger.debug("接收数据到服务器异常：" + ek.getMessage());
			busy = false;
			throw ek;
		}

		// 其他情况数据默认无效
		busy = false;
		return null;
	}

	/**
	 * 获取使用状态
	 */
	public boolean GetUsedState() {
		return busy;
	}
}
