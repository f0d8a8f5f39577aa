/*
 * Bridges Robolectric's AudioTrack and AudioRecord shadows: written PCM collects in a buffer in
 * hear, demodulate scans it in every mode the sample rate allows, and each found frame is cut from
 * the buffer and answered with timed Reply entries. Each Mic later copies those entries into its
 * reads by wall-clock position. plug must come first, since writes made while unplugged are
 * dropped.
 */
package com.elvotro.sim;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the card reader (a device) on the phone's audio jack, under Robolectric. It hears
 * the PCM the library writes to AudioTrack, demodulates the command frames ({@code 4D LLhi LLlo
 * payload XOR}, each byte start bit, 8 bits LSB first, stop bit; F2F square waves at 1000*s baud
 * with 1 = 1000*s Hz and 0 = 2000*s Hz, or FSK sine waves at 1200 baud with 1 = 1200 Hz and 0 =
 * 2200 Hz), hands each payload to {@link SimReader#handle}, and plays the replies, framed by
 * {@link SimReader#frameReply}, F2F-modulated (at the speed heard; 1000 baud after FSK) into what
 * AudioRecord reads, at the recording's sample rate and in real time. Plugged in, it is a headset
 * with a microphone.
 */
public class SimAudioJack {
	/** One-bits before a reply frame and after it. */
	static final int LEADER_BITS = 100, TRAILER_BITS = 10;
	static final int AMPLITUDE = 20000;

	public final SimReader reader;
	/** From the end of a heard command to the start of the first reply. */
	public volatile int turnaroundMillis = 30;
	/** Between two replies to one command. */
	public volatile int replyGapMillis = 50;

	private final Context context;
	private volatile boolean plugged;
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = this::heard;

	// audio heard and not yet understood
	private AudioTrack heardTrack;
	private int heardRate;
	private short[] heard = new short[0];
	private int heardLength;
	private long playEndNanos;

	private final List<Reply> replies = new CopyOnWriteArrayList<>();
	private long lastReplyEndNanos;

	/** Connects the jack to the phone's audio (not yet plugged in). */
	public SimAudioJack(Context context, SimReader reader) {
		this.context = context;
		this.reader = reader;
		ShadowAudioTrack.addAudioDataListener(listener);
		// the provider is asked on every read: one Mic per AudioRecord keeps its clock
		Map<AudioRecord, Mic> mics = Collections.synchronizedMap(new WeakHashMap<>());
		ShadowAudioRecord.setSourceProvider(record -> mics.computeIfAbsent(record, Mic::new));
	}

	/** Plugs the reader in: a headset with a microphone. */
	public void plug() {
		plugged = true;
		sendPlug(1);
	}

	/** Pulls the reader out: it hears nothing and its pending replies stop. */
	public void unplug() {
		plugged = false;
		replies.clear();
		sendPlug(0);
	}

	/** The sample rate of the AudioTrack last heard, 0 before any. */
	public synchronized int heardSampleRate() {
		return heardRate;
	}

	/** Disconnects the jack from the phone's audio. */
	public void release() {
		unplug();
		ShadowAudioTrack.removeAudioDataListener(listener);
		ShadowAudioRecord.clearSource();
	}

	private void sendPlug(int state) {
		Intent intent = new Intent(AudioManager.ACTION_HEADSET_PLUG);
		intent.putExtra("state", state);
		intent.putExtra("microphone", state);
		intent.putExtra("name", "card reader");
		context.sendStickyBroadcast(intent);
	}

	// ---- hearing ----

	/**
	 * Hears what the phone writes; like a streaming AudioTrack, the write returns only once the
	 * rest fits in the track's buffer, so the phone's read timeouts start near the end of play.
	 */
	private void heard(AudioTrack track, byte[] data, AudioFormat format) {
		long wait = hear(track, data, format)
				- track.getBufferSizeInFrames() * 1_000_000_000L / format.getSampleRate() - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Takes in the samples and answers the commands in them; gives the end of play. */
	private synchronized long hear(AudioTrack track, byte[] data, AudioFormat format) {
		if (!plugged) {
			return 0;
		}
		int rate = format.getSampleRate();
		if (track != heardTrack || rate != heardRate) {
			heardTrack = track;
			heardRate = rate;
			heardLength = 0;
		}
		int n = data.length / 2;
		if (heardLength + n > heard.length) {
			heard = Arrays.copyOf(heard, Math.max(heardLength + n, heard.length * 2));
		}
		for (int i = 0; i < n; i++) {
			heard[heardLength++] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
		}
		long now = System.nanoTime();
		playEndNanos = Math.max(now, playEndNanos) + n * 1_000_000_000L / rate;

		Found found;
		while ((found = demodulate(heard, heardLength, rate)) != null) {
			heardLength -= found.end;
			System.arraycopy(heard, found.end, heard, 0, heardLength);
			answer(reader.handle(found.payload), found.mode.replyBaud);
		}
		if (heardLength > 10 * rate) {
			System.arraycopy(heard, heardLength - 2 * rate, heard, 0, 2 * rate);
			heardLength = 2 * rate;
		}
		return playEndNanos;
	}

	private void answer(List<byte[]> payloads, int baud) {
		long at = Math.max(playEndNanos, lastReplyEndNanos) + turnaroundMillis * 1_000_000L;
		for (byte[] payload : payloads) {
			Reply reply = new Reply(at, reader.frameReply(payload), baud);
			replies.add(reply);
			lastReplyEndNanos = reply.endNanos;
			at = reply.endNanos + replyGapMillis * 1_000_000L;
		}
	}

	/** One way the phone modulates: baud, tones of 1 and 0, and the baud the reader answers at. */
	static final class Mode {
		final int baud, f1, f0, replyBaud;

		Mode(int baud, int f1, int f0, int replyBaud) {
			this.baud = baud;
			this.f1 = f1;
			this.f0 = f0;
			this.replyBaud = replyBaud;
		}
	}

	static final Mode[] MODES = { new Mode(1000, 1000, 2000, 1000), new Mode(2000, 2000, 4000, 2000),
			new Mode(3000, 3000, 6000, 3000), new Mode(4000, 4000, 8000, 4000),
			new Mode(1200, 1200, 2200, 1000) };

	static final class Found {
		final byte[] payload;
		final int end;
		final Mode mode;

		Found(byte[] payload, int end, Mode mode) {
			this.payload = payload;
			this.end = end;
			this.mode = mode;
		}
	}

	/** The first whole command frame in the samples, in any mode the sample rate carries. */
	static Found demodulate(short[] x, int length, int rate) {
		for (Mode mode : MODES) {
			if (2 * mode.f0 > rate) {
				continue;
			}
			Found found = demodulate(x, length, rate, mode);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Tells 1 from 0 by the energy at each tone over a sliding one-bit window, then reads bytes
	 * UART-style from each fall from 1 to 0 and looks for a frame with a good check byte.
	 */
	static Found demodulate(short[] x, int length, int rate, Mode mode) {
		double spb = rate / (double) mode.baud;
		int w = Math.max(2, (int) Math.round(spb));
		double[][] sums = new double[5][length + 1];
		double k1 = 2 * Math.PI * mode.f1 / rate, k0 = 2 * Math.PI * mode.f0 / rate;
		for (int n = 0; n < length; n++) {
			sums[0][n + 1] = sums[0][n] + x[n] * Math.cos(k1 * n);
			sums[1][n + 1] = sums[1][n] + x[n] * Math.sin(k1 * n);
			sums[2][n + 1] = sums[2][n] + x[n] * Math.cos(k0 * n);
			sums[3][n + 1] = sums[3][n] + x[n] * Math.sin(k0 * n);
			sums[4][n + 1] = sums[4][n] + (double) x[n] * x[n];
		}
		// bit heard in the window ending at n: 1, 0, or -1 for no clear tone
		int[] bit = new int[length];
		Arrays.fill(bit, -1);
		for (int n = w - 1; n < length; n++) {
			int a = n + 1, b = a - w;
			double e1 = sq(sums[0][a] - sums[0][b]) + sq(sums[1][a] - sums[1][b]);
			double e0 = sq(sums[2][a] - sums[2][b]) + sq(sums[3][a] - sums[3][b]);
			double power = sums[4][a] - sums[4][b];
			if (power > w * 500.0 * 500.0 && Math.max(e1, e0) > 0.1 * w * power) {
				bit[n] = e1 > e0 ? 1 : 0;
			}
		}
		List<int[]> bytes = new ArrayList<>(); // value, end sample
		for (int n = w; n < length; n++) {
			if (bit[n] != 0 || bit[n - 1] != 1) {
				continue;
			}
			int value = 0;
			boolean ok = true;
			for (int k = 0; k < 10 && ok; k++) {
				int at = n + (int) Math.round((k + 0.5) * spb);
				int expect = k == 0 ? 0 : k == 9 ? 1 : -2;
				if (at >= length || bit[at] < 0 || (expect >= 0 && bit[at] != expect)) {
					ok = false;
				} else if (k > 0 && k < 9) {
					value |= bit[at] << (k - 1);
				}
			}
			if (ok) {
				int end = n + (int) Math.round(9.5 * spb);
				bytes.add(new int[] { value, end });
				n = end - 1;
			}
		}
		for (int i = 0; i + 3 < bytes.size(); i++) {
			if (bytes.get(i)[0] != 0x4D) {
				continue;
			}
			int len = (bytes.get(i + 1)[0] << 8) | bytes.get(i + 2)[0];
			if (i + len + 4 > bytes.size()) {
				continue;
			}
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			for (int j = i; j < i + len + 4; j++) {
				frame.write(bytes.get(j)[0]);
			}
			byte[] payload = SimReader.unframe(frame.toByteArray());
			if (payload != null) {
				return new Found(payload, Math.min(length, bytes.get(i + len + 3)[1]), mode);
			}
		}
		return null;
	}

	private static double sq(double v) {
		return v * v;
	}

	// ---- answering ----

	/** A reply frame played from a given time, F2F at a given baud. */
	static final class Reply {
		final long startNanos, endNanos;
		final byte[] frame;
		final int baud;
		private int pcmRate;
		private short[] pcm;

		Reply(long startNanos, byte[] frame, int baud) {
			this.startNanos = startNanos;
			this.frame = frame;
			this.baud = baud;
			long bits = LEADER_BITS + 10L * frame.length + TRAILER_BITS;
			endNanos = startNanos + bits * 1_000_000_000L / baud;
		}

		/** The reply as F2F square waves at a sample rate: 1 = one cycle a bit, 0 = two. */
		synchronized short[] pcm(int rate) {
			if (pcm != null && pcmRate == rate) {
				return pcm;
			}
			List<Integer> bits = new ArrayList<>();
			for (int i = 0; i < LEADER_BITS; i++) {
				bits.add(1);
			}
			for (byte b : frame) {
				bits.add(0);
				for (int j = 0; j < 8; j++) {
					bits.add((b >> j) & 1);
				}
				bits.add(1);
			}
			for (int i = 0; i < TRAILER_BITS; i++) {
				bits.add(1);
			}
			short[] out = new short[(int) Math.round(bits.size() * (double) rate / baud)];
			double phase = 0;
			for (int k = 0; k < bits.size(); k++) {
				int from = (int) Math.round(k * (double) rate / baud);
				int to = Math.min(out.length, (int) Math.round((k + 1) * (double) rate / baud));
				double step = 2 * Math.PI * baud * (bits.get(k) == 1 ? 1 : 2) / rate;
				for (int n = from; n < to; n++) {
					out[n] = (short) (Math.sin(phase + step / 2) >= 0 ? AMPLITUDE : -AMPLITUDE);
					phase += step;
				}
			}
			pcmRate = rate;
			pcm = out;
			return out;
		}
	}

	/** What one AudioRecord hears: the replies that fall in its time, silence between, in real time. */
	private final class Mic implements ShadowAudioRecord.AudioRecordSource {
		private final int rate;
		private long startNanos = -1;
		private long position;

		Mic(AudioRecord record) {
			rate = record.getSampleRate();
		}

		/**
		 * The blocking flag is ignored here: every read sleeps until its samples are due and
		 * returns the full size asked for. A real AudioRecord read with READ_NON_BLOCKING returns
		 * at once with only what is ready.
		 */
		@Override
		public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
			int n = size / 2;
			short[] samples = new short[n];
			read(samples, n);
			for (int i = 0; i < n; i++) {
				audioData[offset + 2 * i] = (byte) samples[i];
				audioData[offset + 2 * i + 1] = (byte) (samples[i] >> 8);
			}
			return 2 * n;
		}

		/**
		 * As in readInByteArray, blocking is ignored and the full size is always returned after a
		 * real-time wait.
		 */
		@Override
		public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
			short[] samples = new short[size];
			read(samples, size);
			System.arraycopy(samples, 0, audioData, offset, size);
			return size;
		}

		private void read(short[] out, int n) {
			if (startNanos < 0) {
				startNanos = System.nanoTime();
			}
			long due = startNanos + (position + n) * 1_000_000_000L / rate;
			long wait;
			while ((wait = due - System.nanoTime()) > 0) {
				try {
					Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			long stale = System.nanoTime() - 5_000_000_000L;
			for (Reply reply : replies) {
				if (reply.endNanos < stale) {
					replies.remove(reply);
					continue;
				}
				short[] pcm = reply.pcm(rate);
				long first = Math.round((reply.startNanos - startNanos) * (double) rate / 1e9);
				long from = Math.max(position, first), to = Math.min(position + n, first + pcm.length);
				for (long p = from; p < to; p++) {
					out[(int) (p - position)] = pcm[(int) (p - first)];
				}
			}
			position += n;
		}
	}
}
