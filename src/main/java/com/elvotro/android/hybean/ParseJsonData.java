/*
 * Both methods turn a JSON response string into a bean, copying each field by its key with
 * getString. Malformed text or a missing key raises JSONException, which is caught and printed.
 * The bean is still returned, holding the fields set before the failure and null for the rest, so
 * callers get a non-null but possibly partial object.
 */
package com.elvotro.android.hybean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的JSON数据
 * @see类说明：解析返回的JSON数据
 */
public class ParseJsonData {

	/**
	 * 响应指令源码下装，解析接收的数据
	 */
	public static PersonalApplyBean parsePersonalApplyData(String jsondata) {
		PersonalApplyBean personalApplyBean = new PersonalApplyBean();
		JSONObject params = null;
		try {
			// A throw here leaves every field of the bean null.
			params = new JSONObject(jsondata);
			personalApplyBean.setInterfaceVersion(params.getString("interfaceVersion"));
			personalApplyBean.setMerchantCode(params.getString("merchantCode"));
			personalApplyBean.setSignData(params.getString("signData"));
			personalApplyBean.setRespCode(params.getString("respCode"));
			personalApplyBean.setRespMsg(params.getString("respMsg"));
			// The key must match the sender's spelling "apduRespone" exactly, or this line throws
			// and processID is never set.
			personalApplyBean.setApduRespone(params.getString("apduRespone"));
			personalApplyBean.setProcessID(params.getString("processID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even after a parse failure, so check respCode or other fields for null rather
		// than the bean itself.
		return personalApplyBean;
	}
	
	
    /**
     * 个人化结果进度接口实体数据 
     */
	public static PersonLizedBean parsePersonLizedBeanData(String jsondata){
		PersonLizedBean PersonLizedBean = new PersonLizedBean();
		JSONObject params =null;
		
		try {
			params = new JSONObject(jsondata);
			PersonLizedBean.setInterfaceVersion(params.getString("interfaceVersion"));
			PersonLizedBean.setMerchantCode(params.getString("merchantCode"));
			PersonLizedBean.setSignData(params.getString("signData"));
			PersonLizedBean.setRespCode(params.getString("respCode"));
			PersonLizedBean.setRespMsg(params.getString("respMsg"));
			PersonLizedBean.setApduRespone(params.getString("apduRespone"));
			// Counts are read as strings. A missing totalNumber also leaves personalizedNumber
			// unset, because the setters run in order.
			PersonLizedBean.setTotalNumber(params.getString("totalNumber"));
			PersonLizedBean.setPersonalizedNumber(params.getString("personalizedNumber"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PersonLizedBean;
		
	}
}
