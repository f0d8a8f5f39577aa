/*
 * Holds the personalization-progress response: interface version, merchant code, signature,
 * response code and message, APDU response data, and two counts.
 * ParseJsonData.parsePersonLizedBeanData fills it through the no-argument constructor and the
 * setters. The eight-argument constructor sets everything at once. No field is validated, and any
 * of them may be null.
 */
package com.elvotro.android.hybean;

public class PersonLizedBean {

	private String interfaceVersion; // 接口版本号
	private String merchantCode; // 商家编码
	private String signData; // 签名数据
	private String respCode; // 应答码
	private String respMsg; // 响应信息
	private String apduRespone; // apdu响应数据
	/**
	 * Kept as text, so callers must parse it. For example, "10" total and "3" done give 10 − 3 = 7
	 * remaining.
	 */
	private String totalNumber;	// 工单总审批数量
	private String  personalizedNumber;	//已完成个人化数量
	
	
	public PersonLizedBean() {
		super();
	}


	/**
	 * Parameter order matches the field order above. Swapping two string arguments still compiles,
	 * but it fills the wrong fields.
	 */
	public PersonLizedBean(String interfaceVersion, String merchantCode,
			String signData, String respCode, String respMsg,
			String apduRespone, String totalNumber, String personalizedNumber) {
		super();
		this.interfaceVersion = interfaceVersion;
		this.merchantCode = merchantCode;
		this.signData = signData;
		this.respCode = respCode;
		this.respMsg = respMsg;
		this.apduRespone = apduRespone;
		this.totalNumber = totalNumber;
		this.personalizedNumber = personalizedNumber;
	}


	public String getInterfaceVersion() {
		return interfaceVersion;
	}


	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}


	public String getMerchantCode() {
		return merchantCode;
	}


	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}


	public String getSignData() {
		return signData;
	}


	public void setSignData(String signData) {
		this.signData = signData;
	}


	public String getRespCode() {
		return respCode;
	}


	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}


	public String getRespMsg() {
		return respMsg;
	}


	public void setRespMsg(String respMsg) {
		this.respMsg = respMsg;
	}


	public String getApduRespone() {
		return apduRespone;
	}


	public void setApduRespone(String apduRespone) {
		this.apduRespone = apduRespone;
	}


	public String getTotalNumber() {
		return totalNumber;
	}


	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}


	/**
	 * @return the personalizedNumber
	 */
	public String getPersonalizedNumber() {
		return personalizedNumber;
	}


	/**
	 * @param personalizedNumber the personalizedNumber to set
	 */
	public void setPersonalizedNumber(String personalizedNumber) {
		// Nothing ties this to totalNumber, so a value larger than the total is stored as given.
		this.personalizedNumber = personalizedNumber;
	}
	

	
	
}
