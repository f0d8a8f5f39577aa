/*
 * Runs the shared audio-jack tests of AudioCommandTestBase with a fresh CommandController as the
 * controller under test.
 */
package com.elvotro.protol.android;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CommandController (FSK out, F2F in) against the simulated reader on the audio jack. */
@RunWith(RobolectricTestRunner.class)
public class CommandControllerTest extends AudioCommandTestBase {

	@Override
	Object controller() {
		return new CommandController(context, listener);
	}
}
