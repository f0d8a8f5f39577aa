/*
 * Exercises BLECommandController's non-crypto jobs on the simulated reader: receipt printing,
 * screen text, pass-through orders, the controlled card operation, link exit, comm_reset and a
 * large parameter frame. Each job is issued through the rig's run helper. Its outcome is read back
 * from what the reader recorded (printed, displayed, heard, parameters) or from the listener
 * events. Reader and model flags such as i21 and silent change how the reader answers the calls
 * that follow them.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.SimCrypto.bcd;
import static com.elvotro.sim.SimReader.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimReader;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BLECommandController's printer, display, pass-through and link jobs against the simulated
 * reader.
 */
@RunWith(RobolectricTestRunner.class)
public class BLEDeviceJobsTest extends BLEControllerRig {

	/**
	 * Chinese text is encoded in this charset before it is sent, and texts decodes the reader's
	 * records with it.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");

	@Test
	public void readerPrintsAndShowsWhatItIsSent() throws Exception {
		// Each line's first two characters are stripped before printing, as the expected texts
		// show.
		assertEquals(0, run(() -> bcc.Set_PtrData(1, new String[] { "00商户存根", "11Amount 1.00" }, 5)).Return_Result);
		assertEquals(Arrays.asList("商户存根", "Amount 1.00"), texts(reader.printed));
		// over 900 bytes go in two packs
		String[] receipt = new String[20];
		for (int i = 0; i < receipt.length; i++) {
			// Each line is 2 prefix characters plus 63 text bytes, so the 20 lines carry 1260
			// bytes, more than one pack holds.
			receipt[i] = "00" + String.format("line %02d ", i) + "-".repeat(55);
		}
		reader.printed.clear();
		assertEquals(0, run(() -> bcc.Set_PtrData(1, receipt, 5)).Return_Result);
		// heard is not cleared after the first print, so one of the 0x0B 0x01 commands counted
		// belongs to it; the rest are this receipt's two packs.
		assertEquals(2, reader.heard.stream().filter(c -> c.is(0x0B, 0x01)).count() - 1);
		assertEquals(Arrays.stream(receipt).map(t -> t.substring(2)).collect(java.util.stream.Collectors.toList()),
				texts(reader.printed));

		assertEquals(0, run(() -> bcc.Cmd_Displayi36("请插卡".getBytes(GB2312), 3, 1)).Return_Result);
		assertEquals(0, run(() -> bcc.updateHomeScreen("欢迎使用", "01")).Return_Result);
		assertEquals(0, run(() -> bcc.Get_UpdataStandby(1, "待机".getBytes(GB2312), 4)).Return_Result);
		model.i21 = false; // older readers ack the display
		assertEquals(0, run(() -> bcc.Cmd_Display("请刷卡".getBytes(GB2312), 30)).Return_Result);
		// No listener event may follow the successful display jobs.
		assertTrue(events.toString(), events.isEmpty());
		assertEquals(Arrays.asList("请插卡", "欢迎使用", "待机", "请刷卡"), reader.displayed);
		reader.silent = true; // no ack
		assertEquals(-1, run(() -> bcc.Cmd_Display("请刷卡".getBytes(GB2312), 30)).Return_Result);
		// The failed display reports -1 both as its result and through onError with the reader's
		// message.
		assertTrue(events.contains("onError -1 应答信息校验和错误"));
	}

	@Test
	public void passThroughControlledOperationAndExit() throws Exception {
		byte[] order = hex("A1B2C3");
		CommandReturn through = run(() -> bcc.Get_ThroughOrders(1, 0x21, order, 3));
		// The reader echoes the order byte and the data sent through.
		assertEquals(0x21, through.Return_Order);
		assertArrayEquals(order, through.Return_ThroughDate);

		loadWorkingKeys();
		SimReader.Card card = new SimReader.Card();
		reader.card = card;
		// operation 1 (with PIN), tracks in the clear (20), a prompt to show
		CommandReturn op = run(() -> bcc.Get_ExtCtrlConOperator(1, 3, 0, 0, (byte) 0x20, null,
				"请刷卡输密".getBytes(GB2312), null, 5));
		assertEquals(0, op.Return_Result);
		assertArrayEquals(bcd(card.track2()), op.Return_Track2);
		assertArrayEquals(bcd(card.track3()), op.Return_Track3);
		// The PIN block decrypts under the PIN key to 8 bytes; only its length is checked here.
		assertEquals(8, decrypt(BluetoothModel.PIN_KEY, op.Return_PSAMPIN).length);
		assertArrayEquals(hex(reader.psamNo), op.Return_PSAMNo);
		assertEquals(8, op.Return_PSAMMAC.length);
		assertEquals("请刷卡输密", reader.displayed.get(0));

		CommandReturn exit = run(() -> bcc.Get_CommExit());
		assertEquals(0, exit.Return_Result);
		// Exit returns the command code it sent, 09 07.
		assertArrayEquals(new byte[] { 0x09, 0x07 }, exit.Return_Cmd);
	}

	@Test
	public void commResetEndsAWaitAndBigFramesGetThrough() throws Exception {
		reader.silent = true;
		// After 500 ms a second thread calls comm_reset while Get_CardTrack waits on the silent
		// reader; if it is interrupted it returns without resetting.
		new Thread(() -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
			bcc.comm_reset();
		}).start();
		long start = System.currentTimeMillis();
		assertEquals(1, run(() -> bcc.Get_CardTrack(30)).Return_Result);
		// Result 1 within 5 seconds shows that the reset ended the wait, not the timeout of 30
		// passed to Get_CardTrack.
		assertTrue(System.currentTimeMillis() - start < 5000);

		reader.silent = false;
		byte[] big = new byte[1000];
		for (int i = 0; i < big.length; i++) {
			// The i*7 pattern, truncated to bytes, makes a dropped or misplaced byte show in the
			// comparison.
			big[i] = (byte) (i * 7);
		}
		assertEquals(0, run(() -> bcc.bigDataTest(new ICommandConstant().getUpdateTerminalParametersCommand(0, 9, big)))
				.Return_Result);
		// The reader files the parameter under its two indexes, 0 and 9, as 0009.
		assertArrayEquals(big, reader.parameters.get("0009"));
	}

	/**
	 * Decodes each recorded line as GB2312 so it can be compared with Java strings.
	 */
	private static List<String> texts(List<byte[]> lines) {
		String[] s = new String[lines.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = new String(lines.get(i), GB2312);
		}
		return Arrays.asList(s);
	}
}
