/*
 * Mutable holder for what a card read returns. Setters fill the strings, byte arrays and track
 * lengths, or callers assign the public fields directly; only the firmware version is private,
 * behind SetterVersion and GetterVersion. Every setter stores the reference it is given, so a
 * caller that later changes an array it passed in also changes the bean.
 */
package com.elvotro.cswiper4;

/**
 * 刷卡器返回的卡片与终端信息
 */
public class CardBean {
	/**
	 * Has no setter, so callers set it by direct assignment, as with cardHolderName.
	 */
	public String formatID;
	public String ksn;
	/**
	 * Set independently of the byte array encTrack; no setter updates both, so the two can
	 * disagree.
	 */
	public String encTracks;
	public byte[] encTrack;
	public int track1Length;
	public int track2Length;
	public int track3Length;
	public String randomNumber;
	public byte[] random;
	public String maskedPAN;
	public String expiryDate;
	public String cardHolderName;
	public byte[] Card_MAC;
	// 终端序列号（KSN 原始字节）
	public byte[] Card_terserilNo;
	// 刷卡器固件版本
	private byte[] version;

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public void setEncTracks(String encTracks) {
		this.encTracks = encTracks;
	}

	public void setEncTrack(byte[] encTrack) {
		this.encTrack = encTrack;
	}

	public void setTrack1Length(int track1Length) {
		this.track1Length = track1Length;
	}

	public void setTrack2Length(int track2Length) {
		this.track2Length = track2Length;
	}

	public void setTrack3Length(int track3Length) {
		this.track3Length = track3Length;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public void setMaskedPAN(String maskedPAN) {
		this.maskedPAN = maskedPAN;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * The method and field names differ: this fills Card_MAC, and setCardterNo fills
	 * Card_terserilNo.
	 */
	public void setCardMAC(byte[] cardMAC) {
		Card_MAC = cardMAC;
	}

	public void setCardterNo(byte[] cardterNo) {
		Card_terserilNo = cardterNo;
	}

	public void SetterVersion(byte[] version) {
		this.version = version;
	}

	public byte[] GetterVersion() {
		return version;
	}
}
