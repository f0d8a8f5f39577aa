/*
 * Manages classic Bluetooth RFCOMM links keyed by device address. connectTo opens a socket on a
 * fresh thread, replaces any existing link to the same address, and starts a ConnectedThread that
 * loops on blocking reads and forwards each chunk to the handler as hex text. startSession must be
 * called first because it creates the connection map that every other method uses. The map is
 * guarded by this object's monitor; a reader thread takes the same monitor only to remove itself
 * after a read failure, then reports the loss to the handler and by broadcast.
 */
package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvotro.android.ftf.Util;
import com.elvotro.android.lib.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 经典蓝牙 RFCOMM 连接：按串口 UUID 连接终端，每条连接在自己的线程上读取，
 * 把连接状态、收到的数据（十六进制字符串）和断开通知发给 BluetoothService 的 handler。
 */
public class BluetoothConnModel {
	Logger logger = Logger.getInstance(BluetoothConnModel.class);

	/** 串口服务 UUID */
	static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** 读取出错时发出的广播 */
	public static final String BT_READ_EXCEPTION = "com.elvotro.android.aishua.BT_READ_EXCEPTION";

	private final Context context;
	private final Handler handler;
	// false：安全连接（需配对），true：非安全连接
	private boolean conectStyle = false;
	// 地址 -> 已建立的连接
	private Map<String, ConnectedThread> connections;

	public BluetoothConnModel(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public synchronized void startSession() {
		logger.debug("startSession");
		connections = new HashMap<String, ConnectedThread>();
	}

	public void setConectStyle(boolean conectStyle) {
		this.conectStyle = conectStyle;
	}

	/**
	 * Connects on its own thread. The handler gets COMMAND_STATE true once the socket is open, or
	 * COMMAND_STATE false when it cannot be opened.
	 */
	public void connectTo(final BluetoothDevice device) {
		// The style is captured when the call is made, so a later setConectStyle does not affect a
		// connection already in progress.
		final boolean insecure = conectStyle;
		new Thread("BluetoothConnModel-connect") {
			public void run() {
				BluetoothSocket socket = null;
				try {
					if (insecure) {
						socket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
					} else {
						socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
					}
					// connect() blocks until the link is up or fails, which is why this runs off
					// the caller's thread.
					socket.connect();
					ConnectedThread connected = new ConnectedThread(device.getAddress(), socket);
					synchronized (BluetoothConnModel.this) {
						// Any older link to this address is closed first; its reader sees the flag
						// set by cancel and exits quietly, so only the new link stays in the map.
						disconnectSocketFromAddress(device.getAddress());
						connections.put(device.getAddress(), connected);
					}
					// The reader starts only after it is in the map, so its failure path can find
					// and remove its own entry.
					connected.start();
				} catch (IOException e) {
					logger.error("蓝牙连接失败 " + e.getMessage());
					close(socket);
					sendState(false);
					return;
				}
				// On success the handler gets the device object before the connected state.
				handler.obtainMessage(BluetoothService.MESSAGE_DEVICE_NAME, device).sendToTarget();
				sendState(true);
			}
		}.start();
	}

	private void sendState(boolean connected) {
		Message msg = handler.obtainMessage(BluetoothService.COMMAND_STATE);
		Bundle bundle = new Bundle();
		bundle.putBoolean(BluetoothService.REQUEST_COMMAND_STATE, connected);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** Closes the connection to that address; its reader ends without a disconnect message. */
	public synchronized void disconnectSocketFromAddress(String address) {
		// Unknown addresses are a no-op. The entry is removed before cancel, and cancel sets the
		// closing flag, so the reader's failure path sends no disconnect message.
		ConnectedThread connected = connections.remove(address);
		if (connected != null) {
			connected.cancel();
		}
	}

	public synchronized void writeToAllSockets(byte[] data) {
		for (ConnectedThread connected : connections.values()) {
			connected.write(data);
		}
	}

	/** Closes every connection. */
	public synchronized void terminated() {
		logger.debug("terminated");
		// Iterates over a copy of the keys because disconnectSocketFromAddress removes entries
		// from the map being walked.
		for (String address : new ArrayList<String>(connections.keySet())) {
			disconnectSocketFromAddress(address);
		}
	}

	private static void close(BluetoothSocket socket) {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}

	private class ConnectedThread extends Thread {
		private final String address;
		private final BluetoothSocket socket;
		private volatile boolean closing = false;

		ConnectedThread(String address, BluetoothSocket socket) {
			super("BluetoothConnModel-read");
			this.address = address;
			this.socket = socket;
		}

		public void run() {
			byte[] buffer = new byte[1024];
			try {
				InputStream in = socket.getInputStream();
				while (true) {
					int len = in.read(buffer);
					// A return of -1 means the peer closed the stream; it is sent down the same
					// failure path as an IOException.
					if (len < 0) {
						throw new IOException("end of stream");
					}
					// arg1 carries the byte count and the object carries the bytes as upper-case
					// hex; for example, bytes 0x0A 0xFF arrive as "0AFF".
					handler.obtainMessage(BluetoothService.MESSAGE_READ, len, -1,
							Util.BinToHex(buffer, 0, len)).sendToTarget();
				}
			} catch (IOException e) {
				// A close started by cancel also makes read throw; this flag separates that case
				// from a real loss, so no disconnect is reported.
				if (closing) {
					return;
				}
				// 连接被对方断开或读取出错
				logger.error("蓝牙读取异常 " + e.getMessage());
				synchronized (BluetoothConnModel.this) {
					// The entry is removed only if it still points to this thread, because a newer
					// link to the same address may already have replaced it.
					if (connections.get(address) == this) {
						connections.remove(address);
					}
				}
				close(socket);
				handler.obtainMessage(BluetoothService.MESSAGE_DISCONNECTED).sendToTarget();
				context.sendBroadcast(new Intent(BT_READ_EXCEPTION));
			}
		}

		void write(byte[] data) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(data);
				out.flush();
			} catch (IOException e) {
				// Write errors are only logged; the reader thread is what detects a dead link.
				logger.error("蓝牙发送失败 " + e.getMessage());
			}
		}

		void cancel() {
			closing = true;
			close(socket);
		}
	}
}
