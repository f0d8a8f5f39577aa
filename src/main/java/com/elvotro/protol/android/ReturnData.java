/*
 * Carries the parsed fields of one terminal reply, so parsing code can fill it through setters and
 * callers can read it through getters. No accessor validates or computes anything: each one reads
 * or writes a single field. Arrays are stored and handed back by reference. Unset fields keep the
 * Java defaults null, 0 and false, except terminalType, ackResult and backResult, which start at
 * -1. Several fields are public, so they can also be written without their setters.
 */
package com.elvotro.protol.android;

public class ReturnData {

	/**
	 * -1 marks that no terminal type has been set; any value passed to the setter replaces it
	 * unchecked.
	 */
	private int terminalType = -1;
	private byte[] terminalNum;
	private byte[] versionNum;
	private byte[] btName;
	private byte[] btVersion;
	private byte[] macAddress;
	private byte[] versionDate;
	private byte[] psamNum;
	/**
	 * Both isReturn_UNIONPAY21 and getReturn_UNIONPAY21 return this same field, so either name
	 * gives the same answer.
	 */
	private boolean Return_UNIONPAY21 = false;
    private byte[] terminalSerialNo = null;
    /**
     * These public fields share storage with their getters and setters, so a direct assignment and
     * a setter call change the same value.
     */
    public byte Return_Order;
	public byte[] Return_ThroughDate;
	public int NFCCardType;

	public byte[] getTerminalSerialNo() {
		return terminalSerialNo;
	}

	public void setTerminalSerialNo(byte[] terminalSerialNo) {
		this.terminalSerialNo = terminalSerialNo;
	}

	public byte getReturn_Order() {
		return Return_Order;
	}

	public void setReturn_Order(byte return_Order) {
		Return_Order = return_Order;
	}

	public byte[] getReturn_ThroughDate() {
		return Return_ThroughDate;
	}

	public void setReturn_ThroughDate(byte[] return_ThroughDate) {
		Return_ThroughDate = return_ThroughDate;
	}

	public int getNFCCardType() {
		return NFCCardType;
	}

	public void setNFCCardType(int nFCCardType) {
		NFCCardType = nFCCardType;
	}

	public boolean isReturn_UNIONPAY21() {
		return Return_UNIONPAY21;
	}



	// 交易失败原因
	public byte offlineTradeFailExcuse;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Declared after its accessors, which Java allows; it stays null until setName is called.
	 */
	private String name;

	public byte getOfflineTradeFailExcuse() {
		return offlineTradeFailExcuse;
	}

	public void setOfflineTradeFailExcuse(byte offlineTradeFailExcuse) {
		this.offlineTradeFailExcuse = offlineTradeFailExcuse;
	}

	// 余额
	private byte[] electronicCashBalances;

	public byte[] getElectronicCashBalances() {
		return electronicCashBalances;
	}

	public void setElectronicCashBalances(byte[] electronicCashBalances) {
		this.electronicCashBalances = electronicCashBalances;
	}

	/**
	 * Stored as given and null until set; no trade type is derived from other fields.
	 */
	private TradeType tradeTye;

	public TradeType getTradeTye() {
		return tradeTye;
	}

	public void setTradeTye(TradeType tradeTye) {
		this.tradeTye = tradeTye;
	}

	// NFC 返回值
	private byte nfcResult;

	public byte getNfcResult() {
		return nfcResult;
	}

	public void setNfcResult(byte nfcResult) {
		this.nfcResult = nfcResult;
	}

	// 随机数长度
	private int randomLen;

	public int getRandomLen() {
		return randomLen;
	}

	public void setRandomLen(int randomLen) {
		this.randomLen = randomLen;
	}

	// 返回的随机数
	private byte[] random;

	public byte[] getRandom() {
		return random;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	// 是否下载了主密钥
	private boolean TMK;

	public boolean isTMK() {
		return TMK;
	}

	public void setTMK(boolean tMK) {
		TMK = tMK;
	}

	/**
	 * PINkey, MACkey and DESkey, like TMK, default to false, so a reply that never sets them reads
	 * as false.
	 */
	private boolean PINkey;

	public boolean isPINkey() {
		return PINkey;
	}

	public void setPINkey(boolean pINkey) {
		PINkey = pINkey;
	}

	private boolean MACkey;

	public boolean isMACkey() {
		return MACkey;
	}

	public void setMACkey(boolean mACkey) {
		MACkey = mACkey;
	}

	private boolean DESkey;

	public boolean isDESkey() {
		return DESkey;
	}

	public void setDESkey(boolean dESkey) {
		DESkey = dESkey;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(int terminalType) {
		this.terminalType = terminalType;
	}

	public byte[] getTerminalNum() {
		return terminalNum;
	}

	public void setTerminalNum(byte[] terminalNum) {
		this.terminalNum = terminalNum;
	}

	public byte[] getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(byte[] versionNum) {
		this.versionNum = versionNum;
	}

	public byte[] getBtName() {
		return btName;
	}

	public void setBtName(byte[] btName) {
		this.btName = btName;
	}

	public byte[] getBtVersion() {
		return btVersion;
	}

	public void setBtVersion(byte[] btVersion) {
		this.btVersion = btVersion;
	}

	public byte[] getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(byte[] macAddress) {
		this.macAddress = macAddress;
	}

	public byte[] getVersionDate() {
		return versionDate;
	}

	public void setVersionDate(byte[] versionDate) {
		this.versionDate = versionDate;
	}

	public byte[] getPsamNum() {
		return psamNum;
	}

	public void setPsamNum(byte[] psamNum) {
		this.psamNum = psamNum;
	}

	private byte[] cardValidDate;

	public byte[] getCardValidDate() {
		return cardValidDate;
	}

	public void setCardValidDate(byte[] cardValidDate) {
		this.cardValidDate = cardValidDate;
	}

	private byte[] cvm;

	public byte[] getCvm() {
		return cvm;
	}

	public void setCvm(byte[] cvm) {
		this.cvm = cvm;
	}

	// 卡片序列号长度
	private byte cardSeriNoLength;

	public byte getCardSeriNoLength() {
		return cardSeriNoLength;
	}

	public void setCardSeriNoLength(byte cardSeriNoLength) {
		this.cardSeriNoLength = cardSeriNoLength;
	}

	// 银联55域数据长度
	private int ic55DataLength;

	public int getIc55DataLength() {
		return ic55DataLength;
	}

	public void setIc55DataLength(int ic55DataLength) {
		this.ic55DataLength = ic55DataLength;
	}

	/**
	 * Lengths typed as byte are signed. A length byte of 0x80 or more reads back negative, so mask
	 * with & 0xFF before using it as a count: 0xC8 reads as -56 and masks to 200. The same holds
	 * for every byte-typed length in this class.
	 */
	private byte ksnLength;

	public byte getKsnLength() {
		return ksnLength;
	}

	public void setKsnLength(byte ksnLength) {
		this.ksnLength = ksnLength;
	}

	private byte[] ksn;

	public byte[] getKsn() {
		return ksn;
	}

	public void setKsn(byte[] ksn) {
		this.ksn = ksn;
	}

	// 脚本数据
	private byte[] scriptData;

	public byte[] getScriptData() {
		return scriptData;
	}

	public void setScriptData(byte[] scriptData) {
		this.scriptData = scriptData;
	}

	// 下面为数据内容
	private byte[] dataTag;

	public byte[] getDataTag() {
		return dataTag;
	}

	public void setDataTag(byte[] dataTag) {
		this.dataTag = dataTag;
	}

	/**
	 * dataLength and dataContent are single bytes while dataTag is an array; nothing ties the
	 * three together or checks one against another.
	 */
	private byte dataLength;

	public byte getDataLength() {
		return dataLength;
	}

	public void setDataLength(byte dataLength) {
		this.dataLength = dataLength;
	}

	private byte dataContent;

	public byte getDataContent() {
		return dataContent;
	}

	public void setDataContent(byte dataContent) {
		this.dataContent = dataContent;
	}

	// 磁条卡数据长度
	private byte[] cardTrackLength;
	/**
	 * Separate from cardTrackLength; setting one leaves the other unchanged.
	 */
	private byte[] cardTrackEncypedLength;

	public byte[] getCardTrackLength() {
		return cardTrackLength;
	}

	public void setCardTrackLength(byte[] cardTrackLength) {
		this.cardTrackLength = cardTrackLength;
	}

	public byte[] getCardTrackEncypedLength() {
		return cardTrackEncypedLength;
	}

	public void setCardTrackEncypedLength(byte[] cardTrackEncypedLength) {
		this.cardTrackEncypedLength = cardTrackEncypedLength;
	}

	private byte pasmNoLength;

	public byte getPasmNoLength() {
		return pasmNoLength;
	}

	public void setPasmNoLength(byte pasmNoLength) {
		this.pasmNoLength = pasmNoLength;
	}

	private byte idLength;

	public byte getIdLength() {
		return idLength;
	}

	public void setIdLength(byte idLength) {
		this.idLength = idLength;
	}

	private byte[] id;

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	private byte cardType;

	public byte getCardType() {
		return cardType;
	}

	public void setCardType(byte cardType) {
		this.cardType = cardType;
	}

	private byte cardDataLength;

	public byte getCardDataLength() {
		return cardDataLength;
	}

	public void setCardDataLength(byte cardDataLength) {
		this.cardDataLength = cardDataLength;
	}

	private byte[] cardData;

	public byte[] getCardData() {
		return cardData;
	}

	public void setCardData(byte[] cardData) {
		this.cardData = cardData;
	}

	private byte cardNoLength;

	public byte getCardNoLength() {
		return cardNoLength;
	}

	public void setCardNoLength(byte cardNoLength) {
		this.cardNoLength = cardNoLength;
	}

	private byte[] cardNoData;
	/**
	 * cardNoCrypData is declared here, but its accessors are at the end of the class; it is
	 * independent of cardNoData.
	 */
	private byte[] cardNoCrypData;

	public byte[] getCardNoData() {
		return cardNoData;
	}

	public void setCardNoData(byte[] cardNoData) {
		this.cardNoData = cardNoData;
	}

	private byte[] pan;

	public byte[] getPan() {
		return pan;
	}

	public void setPan(byte[] pan) {
		this.pan = pan;
	}

	/**
	 * randomLength and randomData form a second length-and-bytes pair beside randomLen and random.
	 * The two pairs are separate fields, and nothing copies values between them.
	 */
	private byte randomLength;

	public byte getRandomLength() {
		return randomLength;
	}

	public void setRandomLength(byte randomLength) {
		this.randomLength = randomLength;
	}

	private byte[] randomData;

	public byte[] getRandomData() {
		return randomData;
	}

	public void setRandomData(byte[] randomData) {
		this.randomData = randomData;
	}

	private byte[] cardSeriNo;

	public byte[] getCardSeriNo() {
		return cardSeriNo;
	}

	public void setCardSeriNo(byte[] cardSeriNo) {
		this.cardSeriNo = cardSeriNo;
	}

	// IC 55数据域
	private byte[] ic55Data;

	public byte[] getIc55Data() {
		return ic55Data;
	}

	public void setIc55Data(byte[] ic55Data) {
		this.ic55Data = ic55Data;
	}

	/**
	 * Field initializers run before this body, so ackResult is already -1 here. backResult has no
	 * initializer and would otherwise be 0, so this constructor is what gives it -1.
	 */
	public ReturnData() {

		this.ackResult = -1;
		// As a byte, -1 is 0xff, so a new object's backResult already holds the value that the
		// field's comment links to reading ackResult instead.
		this.backResult = -1;
	}

	private byte scriptResultLength;

	public byte getScriptResultLength() {
		return scriptResultLength;
	}

	public void setScriptResultLength(byte scriptResultLength) {
		this.scriptResultLength = scriptResultLength;
	}

	private byte ackResult = -1;// 应答结果
	private byte[] receiveData; // 应答原始数据

	/**
	 * Set separately from receiveData; neither array is derived from the other.
	 */
	private byte[] data;
	private byte backResult;// 应答结果 00 失败，01成功。 ff 用上面应答结果（即上面ackResult的值）表示交易结果

	private byte[] scriptResult;
	// 0-1 读取卡片，2 读取卡号，3 进行安全认证4-5 读取余额或点余额 运行程序需根据flag 标记，进行持卡人身份验证
	// （校验密码或者非接验签）或者校验金额，否则执行自动扣费功能
	private byte[] controlFlag;
	/**
	 * pasmNo sits beside psamNum and pasmNoLength, and no setter checks the array against the
	 * length byte.
	 */
	private byte[] pasmNo;
	private byte[] mac;

	public void setAckResult(byte result) {
		ackResult = result;
	}

	public void setReceiveData(byte[] receiveData) {
		this.receiveData = receiveData;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setBackResult(byte result) {
		backResult = result;
	}

	public void setScriptResult(byte[] scriptResult) {
		this.scriptResult = scriptResult;
	}

	public void setControlFlag(byte[] controlFlag) {
		this.controlFlag = controlFlag;
	}

	public void setPasmNo(byte[] pasmNo) {
		this.pasmNo = pasmNo;
	}

	public void setMac(byte[] mac) {
		this.mac = mac;
	}

	public byte getAckResult() {
		return ackResult;
	}

	/**
	 * Getters return the stored array itself, so changing its contents changes what later callers
	 * see.
	 */
	public byte[] getReceiveData() {
		return receiveData;
	}

	public byte[] getData() {
		return data;
	}

	public byte getBackResult() {
		return backResult;
	}

	/**
	 * 脚本执行结果（用于IC卡交易 b4-5 终端状态码 0x3030 表示正常，其他表示异常error code）
	 */
	public byte[] getScriptResult() {
		// The 0x3030 check described above is not done here; callers compare bytes 4 and 5
		// themselves.
		return scriptResult;
	}

	/**
	 * 返回结果的控制标志 4字节 0-1 读取卡片，2 读取卡号，3 进行安全认证 4-5 读取余额或点余额 运行程序需根据flag标记，
	 * 进行持卡人身份验证（校验密码或者非接验签）或者校验金额，否则执行自动扣费功能
	 */
	public byte[] getControlFlag() {
		return controlFlag;
	}

	public byte[] getPasmNo() {
		return pasmNo;
	}

	public byte[] getMac() {
		return mac;
	}

	public byte[] getCardNoCrypData() {
		return cardNoCrypData;
	}

	public void setCardNoCrypData(byte[] cardNoCrypData) {
		this.cardNoCrypData = cardNoCrypData;
	}

	public void setReturn_UNIONPAY21(boolean return_UNIONPAY21) {
		Return_UNIONPAY21 = return_UNIONPAY21;
	}

	public boolean getReturn_UNIONPAY21() {
		return Return_UNIONPAY21;
	}

}
