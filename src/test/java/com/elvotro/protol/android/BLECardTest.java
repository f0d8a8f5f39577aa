package com.elvotro.protol.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.ftf.Util;
import com.elvotro.sim.BluetoothModel;
import com.elvotro.sim.SimReader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BLECommandController's card jobs against the simulated reader: magnetic stripe, IC, contactless. */
@RunWith(RobolectricTestRunner.class)
public class BLECardTest extends BLEControllerRig {

	private final SimReader.Card card = new SimReader.Card();

	@Test
	public void magstripeJobsReadTheSwipedCard() throws Exception {
		loadWorkingKeys();
		reader.card = card;
		for (CommandReturn t : Arrays.asList(run(() -> bcc.Get_CardTrack(5)), run(() -> bcc.getOrignalTrackData(5)))) {
			assertArrayEquals(bcd(card.track2()), t.Return_Track2);
			assertArrayEquals(bcd(card.track3()), t.Return_Track3);
			assertArrayEquals(panBlock(card.pan), t.Return_PAN);
		}
		CommandReturn enc = run(() -> bcc.Get_EncTrack(BluetoothModel.TRACK_KEY, 0, null, 5));
		assertArrayEquals(encrypt(BluetoothModel.TRACK_KEY, cat(bcd(card.track2()), new byte[] { (byte) 0xFF },
				bcd(card.track3()))), enc.Return_PSAMTrack);
		assertArrayEquals(panBlock(card.pan), enc.Return_PAN);
		assertEquals(card.pan, new String(run(() -> bcc.Get_CardNo(5)).Return_CardNo));
		assertTrue(events.contains("onWaitingcard") && events.contains("onWaitingOper"));

		card.unreadable = true;
		assertEquals((byte) 0x81, run(() -> bcc.Get_CardTrack(5)).Return_Result);
		reader.card = null;
		assertEquals(1, run(() -> bcc.Get_EncTrack(BluetoothModel.TRACK_KEY, 0, null, 5)).Return_Result);
	}

	@Test
	public void i21TransactionReadsTheInsertedIcCard() throws Exception {
		loadWorkingKeys();
		reader.card = icCard();
		byte[] posRandom = hex("0A0B0C0D");
		// flags: encrypted and original track lengths, MAC; the POS sends a random
		CommandReturn r = run(() -> bcc.statEmvSwiperI21((byte) 1, new byte[] { (byte) 0x8B, 0, 0, 0 }, posRandom,
				"000000000100", null, 5, trade(), ProtocolType.PROTOCOL_32));
		assertEquals(0, r.Return_Result);
		assertEquals(1, r.CardType);
		assertIcCard(reader.card, r, posRandom);
		assertArrayEquals(hex(reader.ksn), r.Return_PSAMNo);
		assertEquals(reader.card.holder, r.name);
		assertTrue(events.contains("onICWaitingOper"));
	}

	/** Tracks under the track key, PAN, expiry, field 55 and the MAC over tracks and both randoms. */
	private void assertIcCard(SimReader.Card c, CommandReturn r, byte[] posRandom) throws Exception {
		assertArrayEquals(pad(bcd(c.track2())), decrypt(BluetoothModel.TRACK_KEY, r.Return_Track2));
		assertArrayEquals(pad(bcd(c.track3())), decrypt(BluetoothModel.TRACK_KEY, r.Return_Track3));
		assertArrayEquals(new byte[] { 0, 37, (byte) c.track3().length() }, r.orignalTrackLengths);
		assertArrayEquals(panBlock(c.pan), r.Return_PAN);
		assertEquals(c.pan, new String(r.Return_CardNo));
		assertEquals(c.expiry, new String(r.cardexpiryDate));
		assertArrayEquals(c.field55, r.emvDataInfo);
		assertArrayEquals(Util.xor(cat(r.Return_PSAMTrack, r.Return_PSAMRandom, posRandom)),
				decrypt(BluetoothModel.MAC_KEY, r.Return_PSAMMAC));
	}
}
