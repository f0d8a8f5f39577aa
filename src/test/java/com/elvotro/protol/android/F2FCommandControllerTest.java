/*
 * Runs the shared audio-jack tests with F2FCommandController and adds tests of its own jobs:
 * terminal type, terminal parameters, second issuance and a full IC transaction. F2F-only methods
 * are reached through f2f, which controller() sets when the base class builds the controller. With
 * replyMacKey set, the simulated reader MACs its replies, so the controller's reply check can be
 * made to pass or fail.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.bcd;
import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.hex;
import static com.elvotro.sim.Checks.trade;
import static com.elvotro.sim.SimCrypto.clearPinBlock;
import static com.elvotro.sim.SimCrypto.panBlock;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvotro.sim.SimReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * F2FCommandController (F2F both ways) against the simulated reader on the audio jack: the jobs
 * it shares with CommandController, then its own.
 */
@RunWith(RobolectricTestRunner.class)
public class F2FCommandControllerTest extends AudioCommandTestBase {

	/**
	 * Set by controller(), so it is non-null once the base class has built the controller.
	 */
	F2FCommandController f2f;

	@Override
	Object controller() {
		return f2f = F2FCommandController.GetInstance(context, listener);
	}

	@Test
	public void terminalTypeParametersAndSecondIssuanceCheckTheReplyMac() {
		reader.card = new SimReader.Card();
		reader.card.ic = true;
		f2f.Init(KEY);
		// The reader MACs its replies under the key Init gave the controller, so the replies pass
		// the check.
		reader.replyMacKey = KEY;
		assertEquals(reader.deviceType, f2f.getTerminalType());
		byte[] value = SimReader.hex("9F1A020156");
		assertEquals(0, f2f.updateTerminalParameters(1, 2, value).Return_Result);
		// The parameter is filed under indexes 1 and 2 as 0102.
		assertArrayEquals(value, reader.parameters.get("0102"));
		// issuer script 71 with script ID 9F18 11223344
		byte[] issuer = SimReader.hex("910A0102030405060708303071129F180411223344860980CA9F360200000000");
		CommandReturn r = f2f.secondIssuanceRe("00", issuer);
		assertEquals(0, r.Return_Result);
		assertEquals(0, r.resultIC);
		// The script result is the byte 20 followed by the script ID that 9F18 carries in the
		// issuer data.
		assertEquals("2011223344", hex(r.resuiltScriptIC));
		assertNull(r.resuiltDataIC);
		reader.replyMacKey = SimReader.hex("00000000000000000000000000000000");
		// Once the reader MACs under another key, the reply check fails and the result is 0xFE,
		// compared as a byte.
		assertEquals((byte) 0xFE, f2f.updateTerminalParameters(1, 2, value).Return_Result);
	}

	@Test
	public void icTransaction() throws Exception {
		reader.card = new SimReader.Card();
		reader.card.ic = true;
		byte[] field55 = new byte[260]; // a 2-byte length of 01 04
		Arrays.fill(field55, (byte) 0x55);
		reader.card.field55 = field55;
		// The card's sequence number comes back as the one-byte CardSerial.
		reader.card.sequence = 2;
		CommandReturn r = f2f.statEmvSwiper(1, 0, 0, 0, new byte[4], null, "A000000333010101", null, 10, trade());
		assertEquals(0, r.Return_Result);
		assertEquals(1, r.CardType);
		assertEquals(reader.card.pan, new String(r.Return_ENCCardNo));
		assertEquals(bcd(reader.card.track2()), hex(r.Return_Track2));
		// The PIN block decrypts under working key 2 to the clear block formed from the reader's
		// PIN and the card's PAN.
		assertArrayEquals(clearPinBlock(reader.pin, panBlock(reader.card.pan)), decrypt(reader, 2, r.Return_PSAMPIN));
		assertArrayEquals(field55, r.emvDataInfo);
		assertArrayEquals(new byte[] { 2 }, r.CardSerial);
		assertEquals(reader.psamNo, hex(r.Return_PSAMNo));
		assertEquals(8, r.Return_PSAMMAC.length);
		// The first event is skipped; the next two must be the waits for the operation and for the
		// IC card.
		assertEquals(Arrays.asList("onWaitingOper", "onICWaitingOper"), events.subList(1, 3));
	}
}
