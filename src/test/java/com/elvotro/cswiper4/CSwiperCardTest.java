/*
 * Drives CSwiper's card paths against the simulated reader. Each test first calls card(), which
 * puts one card, the KSN and the track and MAC working keys into the reader and clears the
 * recorded events. It then starts a swipe or an EMV read and calls deliver() so the broadcast
 * callbacks reach the Recorder. The onDecodeCompleted arguments are checked by their position in
 * listener.decoded, and decrypt undoes the track encryption with the reader's own track key.
 * stopCSwiper is driven from a second thread because startCSwiper blocks until the read ends.
 */
package com.elvotro.cswiper4;

import static com.elvotro.sim.Checks.decrypt;
import static com.elvotro.sim.Checks.trade;
import static com.elvotro.sim.SimCrypto.des3;
import static com.elvotro.sim.SimCrypto.xorFold;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvotro.android.ftf.Util;
import com.elvotro.protol.android.CommandReturn;
import com.elvotro.protol.android.Customer;
import com.elvotro.protol.android.ProtocolType;
import com.elvotro.sim.SimReader;
import com.elvotro.sim.SwiperModel;

import java.util.List;

import org.junit.Test;

/** Cards through CSwiper: magstripe swipe, IC/EMV transaction and issuer data, card number. */
public class CSwiperCardTest extends CSwiperTestBase {
	/**
	 * Loaded into the reader by card() and used here to rebuild the expected MAC, so the reader
	 * and the test always share the same keys.
	 */
	static final byte[] TRACK_KEY = Util.HexToBin("0123456789ABCDEFFEDCBA9876543210");
	static final byte[] MAC_KEY = Util.HexToBin("1F2E3D4C5B6A79880011223344556677");
	/**
	 * The PAN has 19 digits, so its masked form keeps 6 at the front and 4 at the end, with 9
	 * stars between them (6 + 9 + 4 = 19).
	 */
	static final String PAN = "6228480012345678901", EXPIRY = "3105", KSN = "FFFF9876543210E0000A";

	private SimReader.Card card(boolean ic) {
		SimReader.Card card = new SimReader.Card();
		card.pan = PAN;
		card.expiry = EXPIRY;
		card.ic = ic;
		// AC, card sequence number 5F34, CVM results 9F34
		card.field55 = Util.HexToBin("9F2608A1B2C3D4E5F60718" + "5F340102" + "9F3403420300" + "9F360200A5");
		// Replaces whatever the reader held before, so each test's reads see only the card built
		// here.
		reader.card = card;
		reader.ksn = KSN;
		reader.workingKeys.put(SwiperModel.TRACK_KEY, TRACK_KEY);
		reader.workingKeys.put(SwiperModel.MAC_KEY, MAC_KEY);
		// Drops the onDevicePlugged left from setup, so the event-sequence asserts see only this
		// test's callbacks.
		listener.events.clear();
		return card;
	}

	private String decrypted(String encTracks) throws Exception {
		// Decrypts with the reader's current track key and returns the clear tracks as text.
		return new String(decrypt(reader, SwiperModel.TRACK_KEY, Util.HexToBin(encTracks)));
	}

	/** The card's data in an onDecodeCompleted: KSN, tracks, their lengths, masked PAN, expiry. */
	private void assertCardData(SimReader.Card card, Object[] got) throws Exception {
		// The indexes follow the onDecodeCompleted parameter order: 1 KSN, 2 encrypted tracks, 3
		// to 5 track lengths, 7 masked PAN, 8 expiry.
		assertEquals(KSN, got[1]);
		// The clear tracks hold the PAN, an equals sign and the expiry, so finding that run shows
		// the decrypted data belongs to this card.
		assertTrue(decrypted((String) got[2]).contains(PAN + "=" + EXPIRY));
		assertArrayEquals(new Object[] { card.track1().length(), card.track2().length(), card.track3().length() },
				new Object[] { got[3], got[4], got[5] });
		// 19 digits masked to 6 + 9 stars + 4: "622848", then nine stars, then "8901".
		assertEquals("622848*********8901", got[7]);
		assertEquals(EXPIRY, got[8]);
	}

	@Test
	public void swipeEndsInOnDecodeCompletedWithTheCardsData() throws Exception {
		SimReader.Card card = card(false);
		// This form takes the track key index and a timeout of 10, and it returns a MAC in
		// got[10]; deliver() then runs the five broadcast callbacks in order.
		swiper.startCSwiper(0x0A, null, new byte[] { SwiperModel.TRACK_KEY }, 10);
		deliver();
		assertEquals(List.of("onWaitingForDevice", "onWaitingForCardSwipe", "onCardSwipeDetected", "onDecodingStart",
				"onDecodeCompleted"), listener.events);
		Object[] got = listener.decoded.get(0);
		assertCardData(card, got);
		// The MAC input is the encrypted tracks, the random number, the KSN and the hex of the
		// masked PAN followed by the expiry, all concatenated as hex and then decoded to bytes.
		byte[] maced = Util.HexToBin(got[2] + (String) got[6] + KSN + Util.BinToHex((got[7] + EXPIRY).getBytes()));
		// The expected MAC is that input, xor-folded and then 3DES-encrypted under MAC_KEY.
		assertEquals(Util.BinToHex(des3(true, MAC_KEY, xorFold(maced))), got[10]);

		swiper.startCSwiper(); // format 04: no MAC, encrypted track lengths, the default track key
		deliver();
		got = listener.decoded.get(1);
		// Two completions show the second swipe added its own entry at index 1 instead of
		// replacing the first.
		assertEquals(2, listener.count("onDecodeCompleted"));
		assertTrue(decrypted((String) got[2]).contains(PAN + "=" + EXPIRY));
		// In this form the track length field reports 48 rather than the clear track length that
		// the first swipe gave.
		assertEquals(48, got[3]);
		assertEquals("", got[10]);
	}

	@Test
	public void failedSwipeReachesOnDecodeErrorAndTheUnansweredWaitOnTimeout() {
		// An unreadable card makes the reader report a failed swipe, after which CSwiper waits
		// again until the timeout of 2 ends the wait.
		card(false).unreadable = true;
		swiper.startCSwiper(0, null, null, 2);
		deliver();
		assertEquals(List.of("onWaitingForDevice", "onWaitingForCardSwipe", "onDecodeError:DECODE_SWIPE_FAIL",
				"onWaitingForCardSwipe", "onTimeout"), listener.events);
		// Both the error and the timeout leave the controller idle, so a new start is possible.
		assertEquals(CSwiperControllerState.STATE_IDLE, swiper.getCSwiperState());
	}

	@Test
	public void stopCSwiperCancelsAWaitingSwipe() throws Exception {
		card(false);
		// With no card the reader never answers the swipe, so the wait lasts until it is
		// cancelled.
		reader.card = null;
		// startCSwiper blocks, so it runs on its own thread to leave this one free to cancel it.
		Thread swipe = new Thread(() -> swiper.startCSwiper(0, null, null, 20));
		swipe.start();
		// Polls for up to 250 × 20 ms = 5 s until the swipe is recording; a stop sent before that
		// could arrive ahead of the start.
		for (int i = 0; i < 250 && swiper.getCSwiperState() != CSwiperControllerState.STATE_RECORDING; i++) {
			Thread.sleep(20);
		}
		swiper.stopCSwiper();
		swipe.join(5000);
		assertFalse(swipe.isAlive());
		// Polls for up to 100 × 20 ms = 2 s until the last command the reader heard is the cancel,
		// which is sent after the blocked call returns.
		for (int i = 0; i < 100 && !reader.heard.get(reader.heard.size() - 1).is(0x09, 0x07); i++) {
			Thread.sleep(20);
		}
		assertTrue(reader.heard.get(reader.heard.size() - 1).is(0x09, 0x07)); // Cancellastcmd
		deliver();
		assertTrue(listener.events.contains("onInterrupted"));
		assertEquals(CSwiperControllerState.STATE_IDLE, swiper.getCSwiperState());
	}

	@Test
	public void icCardGivesField55AndTakesTheIssuersScripts() throws Exception {
		SimReader.Card card = card(true);
		byte[] amount = Util.HexToBin("000000012345");
		// control: amount given (4-byte random after the encrypted tracks), clear track lengths
		CommandReturn cr = swiper.statEmvSwiper((byte) 0, new byte[] { 0x09, 0, 0, 0 }, amount, "SHOP0001", null, 10,
				trade());
		assertEquals(0, cr.Return_Result);
		assertArrayEquals(card.field55, cr.emvDataInfo);
		assertArrayEquals(new byte[] { 0x02 }, cr.CardSerial);
		// After statEmvSwiper returns, the controller stays in decoding until resetCSwiper is
		// called.
		assertEquals(CSwiperControllerState.STATE_DECODING, swiper.getCSwiperState());
		swiper.resetCSwiper();
		assertEquals(CSwiperControllerState.STATE_IDLE, swiper.getCSwiperState());
		deliver();
		// EmvOperationWaitiing comes straight from the calling thread, the others by broadcast
		assertEquals(3, listener.events.size());
		assertEquals(List.of(1, 1, 1), List.of(listener.count("EmvOperationWaitiing"),
				listener.count("onWaitingForCardSwipe"), listener.count("onDecodeCompleted")));
		Object[] got = listener.decoded.get(0);
		assertCardData(card, got);
		// 8 hex characters are the 4-byte random named in the control comment above.
		assertEquals(8, ((String) got[6]).length());
		// The PAN field is "0000" plus PAN digits 7 to 18: "0000" + "001234567890" =
		// "0000001234567890", which is 8 bytes.
		assertEquals("0000" + PAN.substring(6, 18), got[11]);
		// Card type 1 for this IC read; the magstripe read in the next test gives 0.
		assertEquals(1, got[12]);
		assertArrayEquals(new byte[] { 0x02 }, (byte[]) got[13]);
		assertArrayEquals(card.field55, (byte[]) got[14]);

		// approved ("00"), issuer authentication 91, script 72 with ID 9F18 11223344
		byte[] issuer = Util.HexToBin("910A0102030405060708090A" + "720F9F180411223344860680CA9F170100");
		// The issuer reply goes back to the card, and both the returned CommandReturn and
		// onICResponse carry the script result, which ends in the script ID 11223344 taken from
		// 9F18.
		cr = swiper.secondIssuance("00", issuer);
		deliver();
		assertEquals(0, cr.resultIC);
		assertArrayEquals(Util.HexToBin("2011223344"), cr.resuiltScriptIC);
		assertEquals(0, listener.icResponse[0]);
		assertArrayEquals(Util.HexToBin("2011223344"), (byte[]) listener.icResponse[1]);
	}

	@Test
	public void otherStatEmvSwiperFormsReadMagstripeAndIcCards() throws Exception {
		SimReader.Card card = card(false);
		// clear tracks (control 10): the card data is the tracks themselves
		CommandReturn cr = swiper.statEmvSwiper((byte) 0, new byte[] { 0x10, 0, 0, 0 }, null, "SHOP0001", null, 10,
				trade(), ProtocolType.PROTOCOL_32);
		deliver();
		assertEquals(0, cr.Return_Result);
		assertEquals(0, cr.CardType);
		Object[] got = listener.decoded.get(0);
		// With clear tracks the card data is simply the hex of the three tracks joined in order.
		assertEquals(Util.BinToHex((card.track1() + card.track2() + card.track3()).getBytes()), got[2]);
		assertEquals(0, got[12]);

		// The same card is read again, now as an IC card through the Customer form of the call.
		card.ic = true;
		// no amount: an 8-byte random, left in the card data (no protocol to split it off)
		cr = swiper.statEmvSwiper((byte) 0, new byte[] { 0, 0, 0, 0 }, null, "SHOP0001", null, 10, trade(),
				Customer.ELVOTRO);
		deliver();
		assertArrayEquals(card.field55, cr.emvDataInfo);
		assertArrayEquals(Util.HexToBin("0000" + PAN.substring(6, 18)), cr.Return_PAN);
		got = listener.decoded.get(1);
		// 48 + 40 + 64 + 8 = 160 bytes, which is 320 hex characters: the track blocks, with the
		// 8-byte random still at the end.
		assertEquals(2 * (48 + 40 + 64 + 8), ((String) got[2]).length());
		// With the random left inside the card data, the separate randomNumber argument is empty.
		assertEquals("", got[6]);
		assertArrayEquals(card.field55, (byte[]) got[14]);
	}

	@Test
	public void getCardNoReturnsTheCardsNumber() {
		card(false);
		// Unlike the masked PAN in a decode, getCardNo returns the full number.
		assertEquals(PAN, swiper.getCardNo(5));
	}
}
