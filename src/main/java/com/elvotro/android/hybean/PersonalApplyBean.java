/*
 * Plain data holder for a personalization application request and its reply. Each field is a
 * string with a getter and a setter, with no validation or conversion, and each field stays null
 * until its setter is called.
 */
package com.elvotro.android.hybean;

/**
 * 个人化申请接口实体数据
 */
public class PersonalApplyBean {

	private String interfaceVersion; // 接口版本号
	private String merchantCode; // 商家编码
	private String signData; // 签名数据
	private String respCode; // 应答码
	private String respMsg; // 响应信息
	private String apduRespone; // apdu响应数据
	private String processID; // 申请流程号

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

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}
}
