/*
 * A daemon thread polls every 5 ms. While the adapter discovers, it answers once and ends
 * discovery. When the current RFCOMM socket connects, it serves that socket until either side
 * closes it, then fetches a fresh socket after resetting ShadowBluetoothDevice. The volatile flags
 * linked, dropRequested and closed tie dropLink and close on the test thread to that loop.
 */
package com.elvotro.sim;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.elvotro.android.bluetooth.BluetoothService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the card reader's Bluetooth side (a device). Under Robolectric it is a bonded,
 * discoverable remote device with a name and address: while the phone's adapter discovers it
 * answers (ACTION_FOUND, then ACTION_DISCOVERY_FINISHED), and once the library connects the
 * RFCOMM serial-port socket it reads the {@code 4D} command frames the library writes, hands
 * each payload to {@link SimReader#handle} and writes the {@code 6D} reply frames back. When
 * the link closes, the phone hears ACTION_ACL_DISCONNECTED.
 *
 * <p>The library's blocking calls wait for messages handled on the main looper, so a test runs
 * them through {@link #call} (a worker thread, while the test thread keeps the main looper
 * going) and waits for events with {@link #pumpUntil}.
 */
public final class SimBluetooth {

	public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public final SimReader reader;
	public final BluetoothDevice device;
	/** The reader answers discovery. */
	public volatile boolean discoverable = true;
	/** The reader's time to work out a reply, before it sends it. */
	public volatile long replyDelayMillis = 20;

	private final Application app;
	private final BluetoothAdapter adapter;
	private final Thread thread;
	private volatile BluetoothSocket socket;
	private volatile boolean linked;
	private volatile boolean dropRequested;
	private volatile boolean closed;

	private SimBluetooth(SimReader reader, String name, String address) {
		this.reader = reader;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		socket = nextSocket();
		thread = new Thread(this::run, "SimBluetooth " + address);
		thread.setDaemon(true);
	}

	/**
	 * Puts the reader in range of the phone. Each test is a fresh app, so the library's
	 * BluetoothService kept from an earlier test is dropped.
	 */
	public static SimBluetooth install(SimReader reader, String name, String address) {
		try {
			Field instance = BluetoothService.class.getDeclaredField("m_Instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		SimBluetooth sim = new SimBluetooth(reader, name, address);
		sim.thread.start();
		return sim;
	}

	/** Whether the library holds the RFCOMM link open. */
	public boolean linked() {
		return linked;
	}

	/** The reader drops the link (switched off, out of range). */
	public void dropLink() {
		dropRequested = true;
	}

	/** Switches the reader off and lets the library hear the end of an open link. */
	public void close() {
		dropRequested = true;
		pumpUntil(() -> !linked, 2000);
		closed = true;
		try {
			thread.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The socket the library gets for the serial-port UUID (Robolectric hands out one). */
	private BluetoothSocket nextSocket() {
		ShadowBluetoothDevice.reset();
		try {
			return device.createRfcommSocketToServiceRecord(SERIAL_PORT);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void run() {
		while (!closed) {
			if (adapter.isDiscovering()) {
				answerDiscovery();
			}
			if (socket.isConnected()) {
				serve(socket);
				socket = nextSocket();
			}
			pause(5);
		}
	}

	private void answerDiscovery() {
		if (discoverable) {
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
			app.sendBroadcast(found);
		}
		// Discovery ends right after this single result, whereas a real adapter keeps scanning for
		// several seconds and may report other devices.
		adapter.cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** Answers the command frames on one connected socket until either side closes it. */
	private void serve(BluetoothSocket s) {
		ShadowBluetoothSocket shadow = shadowOf(s);
		InputStream commands = shadow.getOutputStreamSink();
		OutputStream replies = shadow.getInputStreamFeeder();
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		linked = true;
		dropRequested = false;
		try {
			while (s.isConnected() && !dropRequested) {
				int n = available(commands);
				if (n == 0) {
					pause(5);
					continue;
				}
				byte[] chunk = new byte[n];
				n = commands.read(chunk);
				pending.write(chunk, 0, n);
				byte[] frame;
				while ((frame = nextFrame(pending)) != null) {
					byte[] payload = SimReader.unframe(frame);
					if (payload == null) {
						continue; // a frame with a bad check byte is not answered
					}
					for (byte[] reply : reader.handle(payload)) {
						pause(replyDelayMillis);
						replies.write(reader.frameReply(reply));
						replies.flush();
					}
				}
			}
			replies.close(); // the library's read on the socket ends
		} catch (IOException e) {
			// the library closed the link
		}
		Intent lost = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		lost.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		app.sendBroadcast(lost);
		// wait until the library has closed its end
		for (int i = 0; i < 400 && s.isConnected(); i++) {
			pause(5);
		}
		linked = false;
	}

	/** Bytes ready from the library; a pipe whose last writer thread ended has none. */
	private static int available(InputStream in) {
		try {
			return in.available();
		} catch (IOException e) {
			return 0;
		}
	}

	/** Takes one whole {@code 4D} frame off the front of pending, skipping bytes before a head. */
	private static byte[] nextFrame(ByteArrayOutputStream pending) {
		byte[] b = pending.toByteArray();
		int start = 0;
		while (start < b.length && b[start] != 0x4D) {
			start++;
		}
		int end = start + 3 <= b.length ? start + 4 + (((b[start + 1] & 0xFF) << 8) | (b[start + 2] & 0xFF)) : -1;
		byte[] frame = null;
		if (end > 0 && end <= b.length) {
			frame = Arrays.copyOfRange(b, start, end);
			start = end;
		}
		pending.reset();
		pending.write(b, start, b.length - start);
		return frame;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- running the library as an app does ----

	/**
	 * Runs a blocking library call on a worker thread, as an app does, while the calling (main)
	 * thread keeps the main looper going; fails after timeoutMillis.
	 */
	public static <T> T call(Callable<T> job, long timeoutMillis) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Thread worker = new Thread(task, "app worker");
		worker.setDaemon(true);
		worker.start();
		if (!pumpUntil(task::isDone, timeoutMillis)) {
			worker.interrupt();
			throw new AssertionError("library call still blocked after " + timeoutMillis + " ms");
		}
		return task.get(0, TimeUnit.MILLISECONDS);
	}

	/** Keeps the main looper going until done holds; false if it does not within timeoutMillis. */
	public static boolean pumpUntil(BooleanSupplier done, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			pause(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}
}
