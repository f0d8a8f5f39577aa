/*
 * Opens, feeds and closes the Android playback and capture devices for the codec. Playback uses
 * the send parameters' sample rate with the system's minimum track buffer. Capture uses the
 * receive parameters' rate with twice the buffer those parameters report. Each start method builds
 * its device, checks that it reached the initialized state, starts it and sets the matching flag;
 * each stop method stops, releases and clears the device and clears the flag. Start and stop are
 * synchronized on this object, while playAudio and captureAudio read the device field once into a
 * local so a concurrent stop cannot null it between the check and the call.
 */
package com.elvotro.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.elvotro.android.data.FskCodeParams;
import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.lib.Logger;

/**
 * 用 AudioTrack 放音、AudioRecord 录音，采样率取自编解码参数，单声道16位PCM
 */
public class AudioOperatorAndroid implements AudioOperatorImp {
	static Logger logger = Logger.getInstance(AudioOperatorAndroid.class);

	private FskCodeParams sendCodeParams;
	private FskCodeParams receiveCodeParams;
	private PhoneParameter phoneParameter;

	private AudioTrack audioTrack = null;
	private AudioRecord audioRecord = null;
	/**
	 * Volatile so that a flag written by a start or stop call is seen at once by other threads
	 * polling the getters.
	 */
	private volatile boolean playState = false;
	private volatile boolean captureState = false;

	public AudioOperatorAndroid(FskCodeParams sendCodeParams, FskCodeParams receiveCodeParams,
			PhoneParameter phoneParameter) {
		this.sendCodeParams = sendCodeParams;
		this.receiveCodeParams = receiveCodeParams;
		this.phoneParameter = phoneParameter;
	}

	@Override
	public boolean getCaptureAudioState() {
		return captureState;
	}

	@Override
	public boolean getPlayAudioState() {
		return playState;
	}

	@Override
	public void setPlayAudioState(boolean state) {
		// Only the flag changes; the track is neither opened nor stopped here, so the flag can
		// differ from whether audioTrack exists.
		playState = state;
	}

	/**
	 * receiveFeedback（手机参数中的音效标志）在此不改变放音方式
	 */
	@Override
	public synchronized boolean startInitPlay(boolean receiveFeedback) {
		try {
			int sampleRate = sendCodeParams.getSampleF();
			int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize, AudioTrack.MODE_STREAM);
			// The constructor can return an object in an uninitialized state instead of throwing,
			// so the state is checked and the object released to free its native resources.
			if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				logger.error("AudioTrack init failed");
				audioTrack.release();
				audioTrack = null;
				return false;
			}
			audioTrack.play();
			playState = true;
			return true;
		} catch (Exception e) {
			logger.error("AudioTrack open failed: " + e.getMessage());
			// Any exception, including one from play(), leaves the track field null and playState
			// unchanged, and the caller gets false.
			audioTrack = null;
			return false;
		}
	}

	@Override
	public FskCodeParams getOutFskCodeParams() {
		return sendCodeParams;
	}

	@Override
	public FskCodeParams getInFskCodeParams() {
		return receiveCodeParams;
	}

	@Override
	public void playAudio(byte[] buffer, int len) {
		AudioTrack track = audioTrack;
		if (track != null) {
			track.write(buffer, 0, len);
		}
	}

	@Override
	public synchronized void stopPlayAudio() {
		if (audioTrack != null) {
			try {
				// stop() throws IllegalStateException on a track that is not in a stoppable state;
				// it is logged so that release still runs.
				audioTrack.stop();
			} catch (IllegalStateException e) {
				logger.error("AudioTrack stop: " + e.getMessage());
			}
			audioTrack.release();
			audioTrack = null;
		}
		playState = false;
	}

	@Override
	public synchronized boolean startInitCapture() {
		try {
			int sampleRate = receiveCodeParams.getSampleF();
			// The buffer is twice the minimum size for this rate, leaving slack between reads; for
			// example, a minimum of 3840 bytes gives 7680.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					receiveCodeParams.getBufferSizeInBytes() * 2);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				logger.error("AudioRecord init failed");
				audioRecord.release();
				audioRecord = null;
				return false;
			}
			audioRecord.startRecording();
			captureState = true;
			return true;
		} catch (Exception e) {
			logger.error("AudioRecord open failed: " + e.getMessage());
			audioRecord = null;
			return false;
		}
	}

	@Override
	public int captureAudio(byte[] buffer, int len) {
		AudioRecord record = audioRecord;
		if (record == null) {
			// -1 when capture is not open; the record loop treats any value below 1 as no data and
			// retries.
			return -1;
		}
		return record.read(buffer, 0, len);
	}

	@Override
	public synchronized void stopCaptureAudio() {
		if (audioRecord != null) {
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				logger.error("AudioRecord stop: " + e.getMessage());
			}
			audioRecord.release();
			audioRecord = null;
		}
		captureState = false;
	}
}
