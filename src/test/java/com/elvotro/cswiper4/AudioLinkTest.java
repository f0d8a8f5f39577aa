/*
 * Tests one command round trip from CommandControl through SimAudioJack to a SimReader, and the
 * ways that trip can fail. Before each test a fresh reader is plugged in. Each test then picks F2F
 * or FSK frequencies for the phone parameters, connects, and submits the get-KSN request. It
 * checks the reply bytes, a null result, a thrown read exception or the recorded WAV file. After
 * each test the connection is closed and the jack released.
 */
package com.elvotro.cswiper4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.db.PhoneParameter;
import com.elvotro.android.ftf.Util;
import com.elvotro.android.io.FskInputStream.FskInputStreamUserStop;
import com.elvotro.android.io.FskInputStream.FskReadTimeOutException;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** One command round trip through CommandControl over the audio jack to the simulated reader. */
@RunWith(RobolectricTestRunner.class)
public class AudioLinkTest {
	/**
	 * pullOut closes this connection after every test, so each test's connect starts on a closed
	 * link.
	 */
	private final CommandControl command = CommandControl.getInstance();
	private final PhoneParameter phone = new PhoneParameter("UNKNOWN", "15", "1", "0", "8000", "8000",
			"400", "1", "0");
	private SimReader reader;
	private SimAudioJack jack;

	@Before
	public void plugIn() {
		phone.setDecodeprm("1");
		reader = new SimReader(new SwiperModel());
		jack = new SimAudioJack(RuntimeEnvironment.getApplication(), reader);
		jack.plug();
	}

	@After
	public void pullOut() throws Exception {
		command.closeConnect();
		jack.release();
	}

	/** 02 00 answered with the KSN and firmware version: {@code LLhi LLlo ver C1 C2 status LL data}. */
	private String ksnReply() {
		// KSN is 8 bytes (16 hex digits), and "vHH1.04" adds 7 bytes, so the data is 15 bytes,
		// matching the 000F length field.
		String data = "00000000A1B2C3D4" + Util.BinToHex("vHH1.04".getBytes());
		// The leading 0015 counts the 4 header bytes, the 2-byte length field and the 15 data
		// bytes: 4 + 2 + 15 = 21 = 0x15.
		return "0015" + "01020000" + "000F" + data;
	}

	private void assertRoundTrip(boolean f2f) throws Exception {
		if (f2f) {
			command.setf2fFrequency(phone);
		} else {
			command.setfskFrequency(phone);
		}
		assertTrue(command.connect(3000, f2f, phone));
		byte[] reply = command.submit(CommandConstant.RRQUEST_GETKSN, 4000);
		assertEquals(ksnReply(), Util.BinToHex(reply));
		// The reader must have received exactly one command, so the request was not repeated.
		assertEquals(1, reader.heard.size());
	}

	@Test
	public void f2fCommandGetsTheReadersReply() throws Exception {
		assertRoundTrip(true);
	}

	@Test
	public void fskCommandGetsTheReadersF2fReply() throws Exception {
		assertRoundTrip(false);
	}

	@Test
	public void closingTheLinkFinishesTheRecordingOfWhatWasPlayed() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		command.setf2fFrequency(phone);
		command.connect(3000, true, phone);
		command.out.createRecordFilePath(dir.getPath(), "out.wav");
		assertTrue(command.out.setRecordReceveData(true));
		command.submit(CommandConstant.RRQUEST_GETKSN, 4000);
		command.closeConnect();
		try (RandomAccessFile wav = new RandomAccessFile(new File(dir, "out.wav"), "r")) {
			// In the standard 44-byte WAV header, offset 40 holds the data chunk size as a
			// little-endian 32-bit value.
			wav.seek(40);
			int dataLength = wav.read() | wav.read() << 8 | wav.read() << 16 | wav.read() << 24;
			assertTrue(dataLength > 0);
			// The size matches the bytes that follow the header only if closeConnect wrote the
			// final length.
			assertEquals(wav.length() - 44, dataLength);
		}
	}

	@Test
	public void corruptReplyGivesNull() throws Exception {
		command.setf2fFrequency(phone);
		command.connect(3000, true, phone);
		// A corrupted reply frame makes submit return null rather than throw.
		reader.corruptNextFrame = true;
		assertNull(command.submit(CommandConstant.RRQUEST_GETKSN, 4000));
	}

	@Test
	public void silentUnpluggedOrStoppedReaderEndsTheRead() throws Exception {
		command.setf2fFrequency(phone);
		command.connect(3000, true, phone);
		reader.silent = true;
		assertThrows(FskReadTimeOutException.class, () -> command.submit(CommandConstant.RRQUEST_GETKSN, 1000));
		// stopRead fires at 1500 ms, well before the 4000 ms timeout, so the read ends as a user
		// stop and not a timeout.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				command.in.stopRead();
			}
		}, 1500);
		assertThrows(FskInputStreamUserStop.class, () -> command.submit(CommandConstant.RRQUEST_GETKSN, 4000));
		reader.silent = false;
		// With no reader attached, submit times out after its 1000 ms limit.
		jack.unplug();
		assertThrows(FskReadTimeOutException.class, () -> command.submit(CommandConstant.RRQUEST_GETKSN, 1000));
		// The reader recorded none of the three commands.
		assertEquals(0, reader.heard.size());
	}
}
