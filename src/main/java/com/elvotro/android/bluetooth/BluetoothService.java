/*
 * Manages one shared Bluetooth serial link through BluetoothConnModel, framing outgoing commands
 * and joining incoming replies. Callers connect with init or beginConnectBth, which blocks until
 * the model reports a COMMAND_STATE. They then write or send a payload wrapped as 0x4D, two length
 * bytes, the data and an XOR byte. Replies reach MessageHandler as hex strings and are joined
 * across chunks until a 0x6D frame of the stated length is complete and its XOR matches. The
 * handler then gives the payload to the listener and stores it in readData and blthreaddata, which
 * read(int), send and read(byte[]) poll, using run_state and spendTime as the shared flags that
 * end or cancel a wait.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;
import com.elvotro.android.lib.TypeConversion;
import com.elvotro.protol.android.BluetoothReceiveListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

public class BluetoothService {
	Logger logger = Logger.getInstance(BluetoothService.class);
	Context context;
	BluetoothReceiveListener listener;
	private static BluetoothService m_Instance;
	private boolean isConnected = false; // 标识是否连接
	private int connectMaxTimes = 10; // 连接次数
	private int connectedTimes = 0; // 已经连接次数
	// ============== 蓝牙通信专用 =============== //
	private static MessageHandler msgHandler;
	public BluetoothSocket bluetoothSocket = null;
	public Thread connectBthTask = null;
	public InputStream bthInputStream = null;
	public OutputStream bthOutputStream = null;
	BluetoothDevice device = null;
	private BluetoothConnModel mConnService = null;
	private BluetoothDevice mDevice = null;
	/**
	 * Lock held by read(byte[]) for its whole wait, so concurrent callers of that method take
	 * turns; MessageHandler writes blthreaddata without taking it.
	 */
	private Byte readBufferClock = new Byte((byte) 0);
	/**
	 * The last complete incoming frame, including marker, length bytes and XOR byte, set by
	 * MessageHandler and taken (then set to null) by read(byte[]).
	 */
	private byte[] blthreaddata = null;

	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int COMMAND_STATE = 6;
	public static final int MESSAGE_DISCONNECTED = 7;

	public static final String SEND_MSG_FROM_BT_ACTION = "SEND_MSG_FROM_BT_ACTION";
	public static final String CONNECT_REQUEST_ACTION = "CONNECT_REQUEST_ACTION";
	public static final String DISCONNECT_REQUEST_ACTION = "DISCONNECT_REQUEST_ACTION";
	public static final String REQUEST_ECHO_ACTION = "REQUEST_ECHO_ACTION";

	public static final String TOAST = "toast";
	public static final String REQUEST_COMMAND_STATE = "REQUEST_COMMAND_STATE";
	String strBTPsd = "1234";
	String uuidHeader = "00001101-0000-1000-8000-00805F9B34FB";

	private BluetoothService(Context ctx, BluetoothReceiveListener listener) {
		this.context = ctx;
		this.listener = listener;
		// mConnService is still null in a fresh object, so this block runs on every construction,
		// which GetInstance limits to one.
		if (mConnService == null) {
			// Handler's no-argument constructor binds to the calling thread's Looper, so
			// handleMessage runs on the thread that first called GetInstance; the flags the waits
			// below poll only change while that thread is free to process messages.
			msgHandler = new MessageHandler();
			if (receiver == null) {
				receiver = new BtBroadcast();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.elvotro.android.aishua.BT_READ_EXCEPTION");
				context.registerReceiver(receiver, filter);
			}
			mConnService = new BluetoothConnModel(context, msgHandler);
			// From here the model reports connection state and incoming data by posting to
			// msgHandler.
			mConnService.startSession();
		}
	}

	public static BluetoothService GetInstance(Context ctx, BluetoothReceiveListener listener) {
		// Only the first call creates the instance; later calls return it and ignore ctx and
		// listener.
		if (m_Instance == null)
			m_Instance = new BluetoothService(ctx, listener);
		return m_Instance;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public synchronized void setConnected(boolean connected) {
		isConnected = connected;
	}

	public boolean init(String strBTAddress) {
		return beginConnectBth(strBTAddress);
	}

	private boolean conectStyle = false;

	public boolean isConectStyle() {
		return conectStyle;
	}

	public void setConectStyle(boolean conectStyle) {
		this.conectStyle = conectStyle;
	}

	/**
	 * When already connected, returns true at once without reconnecting; otherwise the result is
	 * the state carried by the COMMAND_STATE message that ends the wait.
	 */
	public boolean beginConnectBth(String strBTAddress) {
		logger.error("dreamer beginConnectBth");
		if (!isConnected()) {
			logger.error("dreamer 开始连接蓝牙设备");
			this.BTAddress = strBTAddress;
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strBTAddress);
			// conectStyle is forwarded unchanged to the model before each connection attempt.
			mConnService.setConectStyle(conectStyle);
			// Cleared before connecting, so a COMMAND_STATE handled at once is not lost.
			runstate = false;
			mConnService.connectTo(device);

			// The receiver is null here after StopConnectBth or BLEunregisterReceiver, so a
			// reconnect registers it again.
			if (receiver == null) {
				receiver = new BtBroadcast();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.elvotro.android.aishua.BT_READ_EXCEPTION");
				context.registerReceiver(receiver, filter);
			}
			// Polls every 50 ms with no timeout; it returns only after MessageHandler sets
			// runstate.
			while (!runstate) {
				for (int i = 0; i < 0; ++i)
					;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return isConnected();
		} else
			return isConnected();

	}

	public void StopConnectBth() {
		logger.debug("先停止sdk读取");
		// stopRead makes a read(byte[]) in progress throw at its next check, and clearing
		// run_state ends a read(int) or send wait.
		stopRead();
		run_state = false;

		try {
			// The pause gives the polling loops time to see the cleared flags before the socket is
			// closed.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Clearing isConnected first makes a running read(byte[]) throw "FskInputStream is close"
		// at its next check.
		if (isConnected()) {
			this.isConnected = false;
			mConnService.disconnectSocketFromAddress(BTAddress);
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

	}

	/**
	 * Closes the link to that address and wakes a waiting read(int) or send. The read-exception
	 * receiver stays registered.
	 */
	public void disconnectDevice(String address) {
		logger.debug("断开蓝牙设备 " + address);
		run_state = false;
		// Only the address last passed to beginConnectBth marks the service disconnected; any
		// other address is still passed to the model.
		if (address != null && address.equals(BTAddress)) {
			this.isConnected = false;
		}
		mConnService.disconnectSocketFromAddress(address);
	}

	public void BLEunregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public void closeResource() {
		StopConnectBth();

	}

	long spendTime = 0;
	long outTimeMill = 3000;

	/**
	 * The new value applies from the next read(byte[]) call; clearing run_state also ends any
	 * read(int) or send wait, which then returns whatever reply is stored, possibly null.
	 */
	public void setTimeOutTime(long outTimeMill) {
		this.outTimeMill = outTimeMill;
		logger.debug("停止柱塞");
		this.run_state = false;
	}

	public void stopRead() {
		// A value below zero makes a running read(byte[]) throw "read time out" at its next check;
		// a call not yet started is unaffected, since read(byte[]) resets spendTime to outTimeMill
		// on entry.
		spendTime = -2000;
	}

	/**
	 * Takes blthreaddata, checks it with checkDate and copies the frame minus its first and last
	 * byte into readdata, returning that count. Example: a 7-byte frame whose length field says 3
	 * fills 5 bytes (two length bytes and 3 payload bytes) and returns 5. A frame that fails
	 * checkDate or does not fit readdata is dropped and the wait goes on.
	 */
	public int read(byte[] readdata) throws IOException {
		int readlen = 0;
		if (!isConnected())
			throw new IOException("Bluetooth is close");

		synchronized (readBufferClock) {
			// Each empty poll sleeps 200 ms and subtracts 200, so the default 3000 allows 15 polls
			// before "read time out".
			spendTime = outTimeMill;
			while (true) {
				if (!isConnected())
					throw new IOException("FskInputStream is close");
				try {
					if (spendTime <= 0)
						throw (new IOException("read time out"));

					readlen = 0;
					if (blthreaddata != null && blthreaddata.length > readlen) {
						readlen = blthreaddata.length;
					}
					
					if (readlen > 0) {
						logger.debug(" Bluetooth read Data: " + Util.BinToHex(blthreaddata, 0, readlen));
						byte[] readdatatmp = new byte[blthreaddata.length];
						System.arraycopy(blthreaddata, 0, readdatatmp, 0, readdatatmp.length);
						// Clearing the field means each frame is returned by at most one
						// read(byte[]) call; readData is separate, so the same reply can also be
						// returned by read(int) or send.
						blthreaddata = null;

						if (checkDate(readdatatmp, readlen) && readlen - 2 <= readdata.length) {
							byte[] read = new byte[readlen - 2];
							System.arraycopy(readdatatmp, 1, read, 0, read.length);
							readlen -= 2;
							System.arraycopy(read, 0, readdata, 0, readlen);
							break;
						}

					} else {
												
						try {
							spendTime = spendTime - 200;
							Thread.sleep(200);
						} catch (InterruptedException ine) {
							ine.printStackTrace();
							return -1;
						}

					}

				} catch (BufferUnderflowException be) {
					if (spendTime < -1000)// 用户取消
						throw (new IOException("user stop"));
					if (spendTime < 0)
						throw (new IOException("read time out"));
					try {
						spendTime = spendTime - 200;
						Thread.sleep(200);
					} catch (InterruptedException ine) {
						ine.printStackTrace();
						return -1;
					}

				} catch (BufferOverflowException boe) {
					return -1;
				}
			}
			return readlen;
		}
	}

	private boolean checkDate(byte[] readdata, int len) {
		// A frame needs at least marker, two length bytes and XOR byte; it is valid when the
		// stated length plus 4 equals len and the last byte equals the XOR of all bytes before it.
		if (len < 4 || readdata.length < len) {
			logger.debug("datalen error");
			return false;
		}
		byte lenbuf[] = { readdata[1], readdata[2] };
		int datalength = TypeConversion.bytesToShortEx(lenbuf, 0);
		logger.debug("datalength:" + datalength + "readdata " + len);
		if (datalength + 4 == len) {
			if (readdata[len - 1] == (byte) CalCrc(readdata, 0, len - 1)) {
				return true;
			} else {
				logger.debug("data xor error ");
				return false;
			}
		} else {
			logger.debug("datalen error");
			return false;
		}

	}

	// XOR checksum over buf[startpos, startpos + len)
	private int CalCrc(byte[] buf, int startpos, int len) {
		// Bytes are sign-extended when XORed into the int, which changes only the upper bits, so
		// callers compare after casting to byte.
		int sum = 0;
		for (int i = startpos; i < (startpos + len); i++)
			sum ^= buf[i];

		return sum;
	}

	/**
	 * Payload of the last complete frame, without marker, length and XOR bytes; set by
	 * MessageHandler and taken by read(int) or send.
	 */
	private byte[] readData;
	/**
	 * True while read(int) or send waits for a reply; MessageHandler clears it when a frame
	 * completes.
	 */
	private boolean run_state = false;

	/**
	 * Polls every 10 ms for timeout/10 rounds, so 3000 gives 300 polls, and a timeout under 10
	 * times out at once. run_state is cleared by a complete frame, a disconnect, a read-exception
	 * broadcast, setTimeOutTime or StopConnectBth. Returns null on timeout or a bad frame.
	 * A reply that came in before the wait began is returned at once; each reply is returned once.
	 */
	public synchronized byte[] read(int timeout) {

		if (isConnected()) {
			run_state = readData == null;
			// The body runs at most once, since run_state is false after the inner loop either
			// breaks or runs out.
			while (run_state) {
				Thread id = Thread.currentThread();
				logger.error("id: " + id.getId());
				logger.error("name: " + id.getName());
				for (int i = 0; i < timeout / 10; i++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!run_state) {
						logger.debug("接受到數據");
						break;
					}
				}
				if (run_state) {
					logger.debug("蓝牙接收数据超时");
					// Only a wait that ran out reports onTimeOut; a wait ended by a frame, a
					// disconnect or setTimeOutTime returns without it.
					listener.onTimeOut();
					this.run_state = false;
				}
			}

			byte[] reply = readData;
			readData = null;
			if (reply != null) {
				logger.debug("bluetooth read data:" + Util.BinToHex(reply, 0, reply.length));
			}
			return reply;
		} else {
			logger.debug("蓝牙设备未连接");
			return null;
		}

	}

	public synchronized void writeBigDataTest(byte[] data) {
		if (isConnected()) {
			logger.debug("bluetooth senddata:" + Util.BinToHex(data, 0, data.length));
			this.mConnService.writeToAllSockets(data);
		} else {
			logger.debug("蓝牙未连接");
		}
	}

	public synchronized void write(byte[] data) {
		if (isConnected()) {
			// Clearing readData first keeps a reply left from an earlier command from being taken
			// as the answer to this one.
			readData = null;

			// For 300 data bytes the length bytes are 1 and 44 (256 + 44) and the frame is 304
			// bytes; the two length bytes hold lengths up to 65535.
			byte[] senddata = new byte[data.length + 4];
			senddata[0] = (byte) 0x4D;
			senddata[1] = (byte) (data.length / (0x100));
			senddata[2] = (byte) (data.length % (0x100));
			System.arraycopy(data, 0, senddata, 3, data.length);
			senddata[senddata.length - 1] = (byte) CalCrc(senddata, 0, senddata.length - 1);
			logger.debug("bluetooth senddata:" + Util.BinToHex(senddata, 0, senddata.length));
			this.mConnService.writeToAllSockets(senddata);
		} else {
			logger.debug("蓝牙未连接");
		}
	}

	/**
	 * The same frame as write(byte[]); enc only tags the log with what the command is sent for.
	 */
	public synchronized void write(byte[] data, String enc) {
		logger.debug("bluetooth write " + enc);
		write(data);
	}

	/**
	 * Builds the same frame as write(byte[]), sends it, then waits like read(int) in polls of 10
	 * ms, timeout/10 of them.
	 */
	public byte[] send(byte[] data, int timeout) {
		if (isConnected()) {
			readData = null;
			byte[] senddata = new byte[data.length + 4];
			senddata[0] = (byte) 0x4D;
			senddata[1] = (byte) (data.length / (0x100));
			senddata[2] = (byte) (data.length % (0x100));
			System.arraycopy(data, 0, senddata, 3, data.length);
			senddata[senddata.length - 1] = (byte) CalCrc(senddata, 0, senddata.length - 1);
			logger.debug("bluetooth senddata:" + Util.BinToHex(senddata, 0, senddata.length));
			this.mConnService.writeToAllSockets(senddata);

			// Unlike read(int), the wait starts whatever readData holds; it ends when
			// MessageHandler clears run_state or the polls run out, and readData is returned in
			// both cases.
			run_state = true;
			while (run_state) {
				for (int i = 0; i < timeout / 10; i++) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!run_state) {
						logger.debug("接受到數據");
						break;
					}

				}
				if (run_state) {
					logger.debug("蓝牙接收数据超时");
					listener.onTimeOut();
					this.run_state = false;
				}
			}
			byte[] reply = readData;
			readData = null;
			if (reply != null) {
				logger.debug("返回數據:" + Util.BinToHex(reply, 0, reply.length));
			}
			return reply;
		} else {
			logger.debug("蓝牙设备未连接");
			return null;
		}
	}

	private class MessageHandler extends Handler {
		public String deviceName = null;

		@Override
		public void handleMessage(Message msg) {
			logger.debug("收到消息通知 handleMessage " + msg.what);
			// 2001 reports success, 7 (MESSAGE_DISCONNECTED) marks the link down and ends waits,
			// COMMAND_STATE sets connection state and releases beginConnectBth, MESSAGE_READ feeds
			// frame joining, MESSAGE_DEVICE_NAME records the device.
			switch (msg.what) {

			case 2001:
				listener.onError(0, "蓝牙连接成功");
				break;
			case 7:
				logger.debug("蓝牙连接断开 dreamer2");
				listener.onError(-2, "蓝牙连接断开");
				run_state = false;
				BluetoothService.this.isConnected = false;
				break;

			case COMMAND_STATE:
				// runstate is set whether the boolean extra is true or false, so beginConnectBth
				// returns in both cases.
				setConnected(msg.getData().getBoolean(REQUEST_COMMAND_STATE));
				logger.debug("连接状态:" + msg.getData().getBoolean(REQUEST_COMMAND_STATE));
				if (!msg.getData().getBoolean(REQUEST_COMMAND_STATE)) {
					listener.onError(-2, "蓝牙断开连接");
				}
				runstate = true;
				break;
			case MESSAGE_READ:

				if (msg.obj != null) {
					String readBuf = (String) msg.obj;
					logger.error("长度" + msg.arg1 + " 数据:" + readBuf);

					// msg.obj carries hex text, so it is turned back into bytes before joining.
					byte[] temp = Util.HexToBin(readBuf);

					// Local and 0 for every message, so in the joining branch it is recomputed
					// from bytes 1 and 2 of the buffer.
					int acceptDataSumLen = 0;

					// The marker is not checked again here. Example: chunk 6D 00 03 41 is held (7
					// bytes needed), then chunk 42 43 x makes 7; 3 + 4 == 7, so if x matches the
					// XOR, payload 41 42 43 is delivered.
					if (accepting) {
						byte[] tmepaccept = new byte[temp.length + acceptData.length];
						System.arraycopy(acceptData, 0, tmepaccept, 0,
								acceptData.length);
						System.arraycopy(temp, 0, tmepaccept, acceptData.length,
								temp.length);
						acceptData = new byte[tmepaccept.length];
						System.arraycopy(tmepaccept, 0, acceptData, 0,
								tmepaccept.length);
						if (acceptDataSumLen == 0 && acceptData.length >= 3) {
							acceptDataSumLen = Util.UnB(acceptData[1]) * 256
									+ Util.UnB(acceptData[2]);
							logger.debug("重新计算长度 " + acceptDataSumLen);
						}
						if (acceptData.length < 3) {
							logger.debug("继续接收");
							accepting = true;
						} else if (acceptDataSumLen + 4 == acceptData.length) {
							// crc校验
							byte sum = (byte) CalCrc(acceptData, 0,
									acceptData.length - 1);
							if (sum == acceptData[acceptData.length - 1]) {
								// 求出数据域数据
								byte[] read = new byte[acceptData.length - 4];
								System.arraycopy(acceptData, 3, read, 0,
										read.length);
								listener.onReceiveData(read);
								// The whole frame goes to read(byte[]) and the payload to
								// read(int) or send; clearing run_state ends their wait.
								blthreaddata = acceptData;
								readData = new byte[read.length];
								System.arraycopy(read, 0, readData, 0,
										read.length);
								acceptData = null;
								run_state = false;
								acceptDataSumLen = 0;
								accepting = false;
							} else {
								logger.debug("数据校验出错");
								listener.onError(-1, "数据校验失败");
								accepting = false;
								acceptData = null;
								acceptDataSumLen = 0;
							}

						} else {
							if (acceptDataSumLen + 4 > acceptData.length) {// 数据长度不够继续放进去
								logger.debug("继续接收");
								accepting = true;
							} else {
								// A buffer longer than its stated length plus 4 is dropped whole,
								// including any bytes of a following frame.
								listener.onError(-1, "数据长度错误");
								acceptData = null;
								accepting = false;
								acceptDataSumLen = 0;
							}
						}
					} else {
						acceptData = new byte[temp.length];
						System.arraycopy(temp, 0, acceptData, 0, temp.length);
						// A fresh chunk starts a frame only if it has more than 3 bytes and begins
						// with 0x6D.
						if (acceptData.length > 3 && acceptData[0] == 0x6D) {
							acceptDataSumLen = Util.UnB(acceptData[1]) * 256
									+ Util.UnB(acceptData[2]);
							logger.debug("收到数据长度" + acceptData.length);
							logger.debug("数据总长度" + acceptDataSumLen);
							if (acceptData.length == acceptDataSumLen + 4) {
								byte sum = (byte) CalCrc(acceptData, 0,
										acceptData.length - 1);
								if (sum == acceptData[acceptData.length - 1]) {
									// 求出数据域数据
									byte[] read = new byte[acceptData.length - 4];
									System.arraycopy(acceptData, 3, read, 0,
											read.length);
									listener.onReceiveData(read);
									blthreaddata = acceptData;
									readData = new byte[read.length];
									System.arraycopy(read, 0, readData, 0,
											read.length);
									acceptData = null;
									run_state = false;
									acceptDataSumLen = 0;
									accepting = false;
								} else {
									logger.debug("数据校验出错");
									listener.onError(-1, "数据校验失败");
									accepting = false;
									acceptData = null;
									acceptDataSumLen = 0;
								}
							} else if (acceptData.length < acceptDataSumLen + 4) {
								logger.debug("数据长度不够,继续等待");
								accepting = true; // 1 标识激活
							} else {
								listener.onError(-1, "数据长度错误");
								acceptData = null;
								accepting = false;
								acceptDataSumLen = 0;
							}
						} else {
							// Any short or unmarked chunk is kept, and later chunks are appended
							// to it.
							if (acceptData.length > 0 && acceptData[0] == 0x6D && acceptData.length < 3) {
								logger.debug("头数据没收全");
								accepting = true;
							} else {
								logger.debug("数据长度不够,继续等待");
								accepting = true; // 1 标识激活
							}
						}
					}

					deviceName = null;
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// deviceName becomes the sender prefix sendBroadcast uses for "INCOMING_MSG".
				mDevice = (BluetoothDevice) msg.obj;
				deviceName = mDevice.getName();
				break;
			default:
				break;
			}
		}

		/**
		 * Sends an Intent with the given action and the text under extra "STR", prefixed "Me : "
		 * for "OUTGOING_MSG" or with deviceName for "INCOMING_MSG".
		 */
		private void sendBroadcast(String text, String action) {
			String displayString = null;
			if (action.equals("OUTGOING_MSG"))
				displayString = "Me : " + text;
			else if (action.equals("INCOMING_MSG")) {
				displayString = new String(deviceName + " : " + text);
			} else
				displayString = text;

			final Intent i = new Intent(action);
			i.putExtra("STR", displayString);
			context.sendBroadcast(i);
		}

	}

	/**
	 * Bytes of a frame still being joined across MESSAGE_READ messages; accepting is true while
	 * such bytes are held.
	 */
	private byte[] acceptData;
	private boolean accepting = false; // 0 没激活 1 激活

	/**
	 * Address of the last beginConnectBth call, used by StopConnectBth and disconnectDevice.
	 */
	String BTAddress;

	// 蓝牙连接
	private boolean runstate = false;

	private class BtBroadcast extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Ends any read(int) or send wait and marks the link down, so a read(byte[]) wait
			// throws at its next check.
			if ("com.elvotro.android.aishua.BT_READ_EXCEPTION".equals(action)) {
				logger.debug("dreamer蓝牙读取数据异常");
				run_state = false;
				BluetoothService.this.isConnected = false;

			}

		}
	}

	private BtBroadcast receiver;

	/**
	 * Ends the model's session and unregisters the read-exception receiver; isConnected is left as
	 * it is.
	 */
	public synchronized void disConnected() {
		logger.debug("蓝牙断开");
		mConnService.terminated();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}

	}
}
