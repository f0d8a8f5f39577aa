/*
 * Exercises BLECommandController's card jobs over the simulated Bluetooth reader: stripe track
 * reads, the I21 and i36 transaction forms for swiped, inserted and tapped cards, the older
 * statEmvSwiper form with a PIN, huifu clear-track cutting, IC detail and record queries, issuer
 * scripts and offline records. Each test loads working keys, puts a SimReader.Card in the reader,
 * sets BluetoothModel switches, and calls the controller through run() with a bounded wait. The
 * CommandReturn fields are checked against values recomputed from the card with SimCrypto.
 * assertIcCard holds the checks shared by the transaction forms: encrypted tracks, lengths, PAN,
 * expiry, field 55 and the MAC.
 */
package com.elvotro.protol.android;

import static com.elvotro.sim.Checks.trade;
import static com.elvotro.sim.SimCrypto.bcd;
import static com.elvotro.sim.SimCrypto.concat;
import static com.elvotro.sim.SimCrypto.pad;
import static com.elvotro.sim.SimCrypto.panBlock;
import static com.elvotro.sim.SimReader.hex;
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

	/**
	 * A swipe-only card; tests change its fields, which is harmless because JUnit builds a new
	 * test instance for each test method.
	 */
	private final SimReader.Card card = new SimReader.Card();

	@Test
	public void magstripeJobsReadTheSwipedCard() throws Exception {
		loadWorkingKeys();
		reader.card = card;
		// Get_CardTrack and getOrignalTrackData must both give BCD tracks 2 and 3 and the PAN
		// block.
		for (CommandReturn t : Arrays.asList(run(() -> bcc.Get_CardTrack(5)), run(() -> bcc.getOrignalTrackData(5)))) {
			assertArrayEquals(bcd(card.track2()), t.Return_Track2);
			assertArrayEquals(bcd(card.track3()), t.Return_Track3);
			assertArrayEquals(panBlock(card.pan), t.Return_PAN);
		}
		CommandReturn enc = run(() -> bcc.Get_EncTrack(BluetoothModel.TRACK_KEY, 0, null, 5));
		// Expected encrypted track: BCD track 2, one FF byte, then BCD track 3, all under the
		// track key.
		assertArrayEquals(encrypt(BluetoothModel.TRACK_KEY, concat(bcd(card.track2()), new byte[] { (byte) 0xFF },
				bcd(card.track3()))), enc.Return_PSAMTrack);
		assertArrayEquals(panBlock(card.pan), enc.Return_PAN);
		assertEquals(card.pan, new String(run(() -> bcc.Get_CardNo(5)).Return_CardNo));
		assertTrue(events.contains("onWaitingcard") && events.contains("onWaitingOper"));

		// An unreadable swiped card gives 0x81; with no card at all, the result is 1.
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
		// CardType is 1 for an inserted card, 0 for a swiped one and 3 for a tapped one, as
		// asserted across these tests.
		assertEquals(1, r.CardType);
		assertIcCard(reader.card, r, posRandom);
		// Return_PSAMNo carries the KSN in this form, not the PSAM number.
		assertArrayEquals(hex(reader.ksn), r.Return_PSAMNo);
		assertEquals(reader.card.holder, r.name);
		assertTrue(events.contains("onICWaitingOper"));
	}

	@Test
	public void otherI21FormsReadEachKindOfCard() throws Exception {
		loadWorkingKeys();
		byte[] posRandom = hex("0A0B0C0D");
		reader.card = card; // swiped; the reader makes the whole random
		CommandReturn swiped = run(() -> bcc.statEmvSwiperI21((byte) 1, new byte[] { (byte) 0x8A, 0, 0, 0 }, null,
				"000000000100", null, 5, trade()));
		assertEquals(0, swiped.CardType);
		assertEquals(8, swiped.Return_PSAMRandom.length);
		// A swiped card gets no POS random, so the MAC check uses an empty one.
		assertIcCard(card, swiped, new byte[0]);
		assertArrayEquals(hex(reader.ksn), swiped.Return_PSAMNo);

		SimReader.Card tapped = icCard();
		tapped.ic = false;
		tapped.contactless = true;
		reader.card = tapped;
		CommandReturn nfc = run(() -> bcc.statEmvSwiperI21((byte) 1, new byte[] { (byte) 0x8B, 0, 0, 0 }, posRandom,
				"000000000100", null, 5, trade(), Customer.RUI_YIN_XIN));
		assertEquals(3, nfc.CardType);
		assertIcCard(tapped, nfc, posRandom);
		// CardSerial is the card's sequence number as a single byte.
		assertArrayEquals(new byte[] { (byte) tapped.sequence }, nfc.CardSerial);

		reader.card = icCard(); // the random comes as a block of its own (flags byte 3, bit 1)
		CommandReturn hanxin = run(() -> bcc.statEmvSwiperI21ForHanxin((byte) 1, new byte[] { (byte) 0x8B, 0, 0, 2 },
				posRandom, "000000000100", null, 5, trade()));
		assertIcCard(reader.card, hanxin, posRandom);

		// The i36 form is checked the same way and must also return the holder's name.
		CommandReturn i36 = run(() -> bcc.statEmvSwiperi36((byte) 1, 100, 0, 0, new byte[] { (byte) 0x8B, 0, 0, 0 },
				posRandom, "000000000100", null, 5, trade(), ProtocolType.PROTOCOL_32, "PIN"));
		assertIcCard(reader.card, i36, posRandom);
		assertEquals(reader.card.holder, i36.name);
	}

	@Test
	public void holderCancellingOnTheReaderEndsTheTransaction() throws Exception {
		loadWorkingKeys();
		reader.card = icCard();
		// With holderCancels set, every transaction form and the issuer-script call must return 1.
		model.holderCancels = true;
		byte[] port = { (byte) 0x8A, 0, 0, 0 };
		assertEquals(1, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade(),
				ProtocolType.PROTOCOL_32)).Return_Result);
		assertEquals(1, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade())).Return_Result);
		assertEquals(1, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade(), Customer.RUI_YIN_XIN)).Return_Result);
		assertEquals(1, run(() -> bcc.statEmvSwiperi36((byte) 1, 1, 0, 0, port, null, "1", null, 5, trade(),
				ProtocolType.PROTOCOL_32, "")).Return_Result);
		assertEquals(1, run(() -> bcc.secondIssuanceRe("00", hex("910A0102030405060708090A"))).Return_Result);
	}

	@Test
	public void transactionErrorPaths() throws Exception {
		loadWorkingKeys();
		byte[] port = { (byte) 0x8A, 0, 0, 0 };
		// no card within the wait: the reader's timeout
		assertEquals(1, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade(),
				ProtocolType.PROTOCOL_32)).Return_Result);
		// No card was present, so the result is 1 and an onTimeout event is recorded.
		assertTrue(events.contains("onTimeout"));
		// an IC card the reader cannot read
		reader.card = icCard();
		// An unreadable IC card gives 0x87, unlike the 0x81 for an unreadable swiped card.
		reader.card.unreadable = true;
		assertEquals((byte) 0x87, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade(),
				ProtocolType.PROTOCOL_32)).Return_Result);
		// no ack: reported as a checksum error
		reader.silent = true;
		// Cleared so that the check below sees only the silent-reader call's events; the listener
		// joins the code and message into one entry.
		events.clear();
		assertEquals(-1, run(() -> bcc.statEmvSwiperI21((byte) 1, port, null, "1", null, 5, trade(),
				ProtocolType.PROTOCOL_32)).Return_Result);
		assertTrue(events.toString(), events.contains("onError -1 应答信息校验和错误"));
	}

	@Test
	public void olderFirmwareTransactionReadsTheCardAndPin() throws Exception {
		loadWorkingKeys();
		// With i21 off, the model serves the older statEmvSwiper exchange.
		model.i21 = false;
		SimReader.Card card = icCard();
		reader.card = card;
		// flags: track lengths, MAC; PSAM number, terminal serial; expiry. Mode 1 asks for the PIN.
		byte[] flags = { (byte) 0x8A, 0x30, 0x04, 0 };
		CommandReturn r = run(() -> bcc.statEmvSwiper(1, 0, 0, 0, flags, null, "", null, 5, trade()));
		assertEquals(0, r.Return_Result);
		assertEquals(1, r.CardType);
		// Here tracks 2 and 3 are encrypted separately and then concatenated, with no FF
		// separator.
		assertArrayEquals(concat(encrypt(BluetoothModel.TRACK_KEY, bcd(card.track2())),
				encrypt(BluetoothModel.TRACK_KEY, bcd(card.track3()))), r.Return_PSAMTrack);
		assertArrayEquals(panBlock(card.pan), r.Return_PAN);
		assertEquals(card.expiry, new String(r.cardexpiryDate));
		// The PIN block is decrypted under the PIN key, and the PAN block is xored back out below.
		byte[] pin = decrypt(BluetoothModel.PIN_KEY, r.Return_PSAMPIN);
		byte[] account = panBlock(card.pan);
		for (int i = 0; i < 8; i++) {
			pin[i] ^= account[i];
		}
		// With a 6-digit PIN, "06" plus the PIN plus FFFFFFFF is 16 hex digits, which is one
		// 8-byte block.
		assertEquals("06" + reader.pin + "FFFFFFFF", Util.BinToHex(pin));
		assertArrayEquals(reader.card.field55, r.emvDataInfo);
		assertArrayEquals(hex(reader.psamNo), r.Return_PSAMNo);
		assertEquals(8, r.Return_PSAMMAC.length);
		assertTrue(events.contains("onWaitingPin"));

		// a contactless card whose field 55 needs both bytes of its length: the reader in online
		// mode, then in offline mode going online (1) and approving offline (3)
		SimReader.Card tapped = icCard();
		tapped.ic = false;
		tapped.contactless = true;
		// The base field 55 is 19 bytes; 22 copies of an 11-byte tag add 242 bytes, making 261
		// bytes, a length above 255 that needs two bytes.
		tapped.field55 = concat(tapped.field55, hex("9F1E083132333435363738".repeat(22)));
		reader.card = tapped;
		// Field 55 must come back whole for each nfcOfflineResult the model reports.
		for (int result : new int[] { 0, 1, 3 }) {
			model.nfcOfflineResult = result;
			assertArrayEquals("result " + result, tapped.field55,
					run(() -> bcc.statEmvSwiper(1, 0, 0, 0, flags, null, "", null, 5, trade())).emvDataInfo);
		}
	}

	@Test
	public void huifuCutsTheClearTracksToTheirLengths() throws Exception {
		loadWorkingKeys();
		model.i21 = false;
		// With clear tracks and huifu set, each track's BCD hex is cut to the track's character
		// count.
		model.encryptTracks = false;
		bcc.huifu = true;
		// For example, a 37-character track packs into 19 BCD bytes, whose 38 hex digits are cut
		// back to 37.
		String clear = Util.BinToHex(bcd(card.track2())).substring(0, card.track2().length())
				+ Util.BinToHex(bcd(card.track3())).substring(0, card.track3().length());
		byte[] flags = { (byte) 0x88, 0, 0, 0 }; // track lengths
		reader.card = card;
		assertArrayEquals(Util.HexToBin(clear), run(() -> bcc.statEmvSwiper(0, 0, 0, 0, flags, null, "", null, 5,
				trade(), null)).Return_PSAMTrack);
		SimReader.Card tapped = icCard();
		tapped.ic = false;
		tapped.contactless = true;
		reader.card = tapped;
		assertArrayEquals(Util.HexToBin(clear), run(() -> bcc.statEmvSwiper(0, 0, 0, 0, flags, null, "", null, 5,
				trade(), null)).Return_PSAMTrack);
		// The overload without the trailing null argument must cut the tracks the same way.
		assertArrayEquals(Util.HexToBin(clear), run(() -> bcc.statEmvSwiper(0, 0, 0, 0, flags, null, "", null, 5,
				trade())).Return_PSAMTrack);
	}

	@Test
	public void icCardDataRecordsAndIssuerScripts() throws Exception {
		SimReader.Card ic = icCard();
		// 400 bytes of 0 to 255 repeating, so the chunks from getReadICDetail must join back in
		// order to the original.
		ic.field55 = new byte[400];
		for (int i = 0; i < ic.field55.length; i++) {
			ic.field55[i] = (byte) i;
		}
		ic.records.add(hex("0102030405060708090A"));
		ic.records.add(hex("1112131415161718191A"));
		reader.card = ic;
		CommandReturn detail = run(() -> bcc.getReadICDetail());
		byte[] all = new byte[0];
		for (Object chunk : detail.ICDetail) {
			all = concat(all, (byte[]) chunk);
		}
		assertArrayEquals(ic.field55, all);

		// Both records must come back in a single last package, tagged as trade records.
		CommandReturn recs = run(() -> bcc.queryIcRecord((byte) 2, (byte) 0, (byte) 5));
		assertEquals(IcRecordAttribute.TRADE_RECORD, recs.icRecordAttribute);
		assertTrue(recs.isLastPackage);
		assertArrayEquals(ic.records.toArray(), recs.icRecordContent.toArray());
		assertTrue(events.toString(), events.contains("onQueryIcRecord 1 已插入IC卡，请勿拔出"));

		// The expected resultIC is 0, and the expected script result is fixed bytes compared as
		// given.
		CommandReturn issued = run(() -> bcc.secondIssuanceRe("00", hex("910A01020304050607080910" + "7109" + "9F180411223344860100")));
		assertEquals(0, issued.resultIC);
		assertArrayEquals(hex("2011223344"), issued.resuiltScriptIC);

		// With no offline trades stored, the listener reports code 6; the returned result is not
		// checked.
		run(() -> bcc.uploadOfflineTradeRecord((byte) 0));
		assertTrue(events.contains("onUploadOfflineTradeRecord 6 脱机交易记录为空"));
		reader.offlineTrades.add(ic);
		CommandReturn offline = run(() -> bcc.uploadOfflineTradeRecord((byte) 0));
		assertArrayEquals(new byte[] { (byte) ic.sequence }, offline.CardSerial);
		assertArrayEquals(ic.field55, offline.emvDataInfo);

		// An unreadable card makes the record query return 1, with an IC-failure event with code 2
		// and an onTimeout.
		ic.unreadable = true;
		events.clear();
		assertEquals(1, run(() -> bcc.queryIcRecord((byte) 2, (byte) 0, (byte) 5)).Return_Result);
		assertTrue(events.toString(), events.contains("onQueryIcRecord 2 IC卡操作失败，请重新挥卡或者刷卡")
				&& events.contains("onTimeout"));
	}

	/** Tracks under the track key, PAN, expiry, field 55 and the MAC over tracks and both randoms. */
	private void assertIcCard(SimReader.Card c, CommandReturn r, byte[] posRandom) throws Exception {
		// trackLengths[1] marks where encrypted track 2 ends in Return_PSAMTrack; the rest is
		// track 3.
		assertEquals(0, r.Return_Result);
		int n2 = r.trackLengths[1];
		// Each decrypted track must equal its BCD form padded by pad() to whole blocks.
		assertArrayEquals(pad(bcd(c.track2())), decrypt(BluetoothModel.TRACK_KEY, Arrays.copyOf(r.Return_PSAMTrack, n2)));
		assertArrayEquals(pad(bcd(c.track3())), decrypt(BluetoothModel.TRACK_KEY,
				Arrays.copyOfRange(r.Return_PSAMTrack, n2, r.Return_PSAMTrack.length)));
		// Expected original lengths: 0 for track 1, 37 for track 2, and track 3's character count.
		assertArrayEquals(new byte[] { 0, 37, (byte) c.track3().length() }, r.orignalTrackLengths);
		assertArrayEquals(panBlock(c.pan), r.Return_PAN);
		assertEquals(c.pan, new String(r.Return_CardNo));
		assertEquals(c.expiry, new String(r.cardexpiryDate));
		if (c.ic || c.contactless) {
			assertArrayEquals(c.field55, r.emvDataInfo);
		}
		// The MAC must decrypt under the MAC key to Util.xor over the encrypted tracks, the reader
		// random and the POS random, concatenated in that order.
		assertArrayEquals(Util.xor(concat(r.Return_PSAMTrack, r.Return_PSAMRandom, posRandom)),
				decrypt(BluetoothModel.MAC_KEY, r.Return_PSAMMAC));
	}
}
