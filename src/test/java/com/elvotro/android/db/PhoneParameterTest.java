/*
 * Checks that the audio CommandController takes its sample rate from the phone parameter table by
 * maker and model. A seeded HTC model is heard at 16000 Hz, and an unknown model falls back to
 * 8000 Hz. Each talk() builds a fresh controller, runs Get_ExtPsamNo over the simulated jack,
 * releases the controller and returns the rate the jack heard.
 */
package com.elvotro.android.db;

import static com.elvotro.sim.Checks.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommandController;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.CommandStateChangedListener;
import com.elvotro.sim.SimAudioJack;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The per-phone audio parameters: the controller looks its phone up in the seeded table. */
@RunWith(RobolectricTestRunner.class)
public class PhoneParameterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The recorded events go into a throwaway list and are never checked.
	 */
	private final CommandStateChangedListener listener = recorder(CommandStateChangedListener.class, new ArrayList<>());
	private SimReader reader;
	private SimAudioJack jack;

	@Before
	public void plugIn() {
		reader = new SimReader(new SwiperModel());
		jack = new SimAudioJack(context, reader);
		jack.plug();
	}

	@After
	public void pullOut() {
		jack.release();
	}

	/** Sample rate the controller plays its command at, and the PSAM number it reads back. */
	private int talk() {
		// Built fresh inside talk(), after the Build values for that case are set.
		CommandController controller = new CommandController(context, listener);
		CommandReturn ret = controller.Get_ExtPsamNo();
		// Released before the next talk() builds another controller on the same jack.
		controller.ReleaseDevice();
		assertEquals(reader.psamNo, Util.BinToHex(ret.Return_PSAMNo));
		return jack.heardSampleRate();
	}

	@Test
	public void knownPhoneUsesItsRowUnknownPhoneTheDefaults() {
		ShadowBuild.setManufacturer("HTC");
		ShadowBuild.setModel("Desire S");
		assertEquals(16000, talk());
		// With a null argument, the query must return at least one row after a controller has run.
		assertFalse(DBManager.GetInstance(context).queryDBParameterList(null).isEmpty());

		// The same maker with a model absent from the table.
		ShadowBuild.setModel("Nowhere 1");
		assertEquals(8000, talk());
	}
}
