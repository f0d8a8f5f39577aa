/*
 * Holds one row of the phone parameter table as sixteen public String fields with matching getters
 * and setters. DBManager.queryDBParameterList fills it by column index, while queryBeanList and
 * insert reach it by reflection, which needs the public no-arg constructor, public fields for
 * getField, and accessors named get or set plus the field name with its first letter uppercased.
 * Because all sixteen fields are Strings, the reflection paths take the String branch for each of
 * them and store text.
 */
package com.elvotro.android.db;

public class DBParameter {
	
	//手机型号
	public String modelnumber;
	//系统名称
	public String OSname;
	//解码时实际传输的速率
	public String sendspeed;
	//是否支持音效处理
	public String isSoundeffect;
	//输入的采样率
	public String inSampleF;
	//输出的采样率
	public String outSampleF;
	//处理长度
	public String headlength;
	//播放状态
	public String pausestype;
	public String lastreading;
	//上次输入的采样率
	public String oldInSampleF;
	//上次输出的采样率
	public String oldOutSampleF;
	//上次解码时实际传输的速率
	public String oldSendspeed;
	//设置系统媒体音量大小
	public String streamVolume;
	public String decodeprm;
	public String playtime;
	//是否需要设置系统音量
	public String streamVolumeflags;
	
	//setXxx()和getXxx()必须命名成这个格式
	//否则DBManager通过反射调用时会抛异常
	public String getStreamVolumeflags() {
		return streamVolumeflags;
	}
	public void setStreamVolumeflags(String streamVolumeflags) {
		this.streamVolumeflags = streamVolumeflags;
	}
	public String getPlaytime() {
		return playtime;
	}
	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
	public String getDecodeprm() {
		return decodeprm;
	}
	public void setDecodeprm(String decodeprm) {
		this.decodeprm = decodeprm;
	}
	public String getStreamVolume() {
		return streamVolume;
	}
	public void setStreamVolume(String streamVolume) {
		this.streamVolume = streamVolume;
	}
	public String getOldInSampleF() {
		return oldInSampleF;
	}
	public void setOldInSampleF(String oldInSampleF) {
		this.oldInSampleF = oldInSampleF;
	}
	public String getOldOutSampleF() {
		return oldOutSampleF;
	}
	public void setOldOutSampleF(String oldOutSampleF) {
		this.oldOutSampleF = oldOutSampleF;
	}
	public String getOldSendspeed() {
		return oldSendspeed;
	}
	public void setOldSendspeed(String oldSendspeed) {
		this.oldSendspeed = oldSendspeed;
	}
	public String getPausestype() {
		return pausestype;
	}
	public void setPausestype(String pausestype) {
		this.pausestype = pausestype;
	}
	/**
	 * Sets only nine fields; the other seven stay null, and insert would then store null in those
	 * columns.
	 */
	public DBParameter(String ModelNumber,String OsName,String SendSpeed,String isSoundEffect,String inSampleFreq,String outSampleFreq,String HeadLength,String PausesType,String LastReading){
		 this.modelnumber = ModelNumber;
		 this.OSname = OsName;
		 this.sendspeed = SendSpeed;
		 this.isSoundeffect = isSoundEffect;
		 this.inSampleF = inSampleFreq;
		 this.outSampleF = outSampleFreq;
		 this.headlength = HeadLength;
		 this.pausestype = PausesType;
		 this.lastreading = LastReading;
	}
	//无参构造函数，供反射创建对象使用
	public DBParameter(){
		
	}
	
	/**
	 * Reflection uppercases only the first letter, so field modelnumber needs getModelnumber, not
	 * getModelNumber.
	 */
	public String getModelnumber() {
		return modelnumber;
	}
	public void setModelnumber(String ModelNumber) {
		this.modelnumber = ModelNumber;
	}
	/**
	 * Field OSname already starts uppercase, so the reflective name is "get" plus OSname
	 * unchanged, which this method matches.
	 */
	public String getOSname() {
		return OSname;
	}
	public void setOSname(String OsName) {
		this.OSname = OsName;
	}
	public String getSendspeed() {
		return sendspeed;
	}
	public void setSendspeed(String SendSpeed) {
		this.sendspeed = SendSpeed;
	}
	public String getIsSoundeffect() {
		return isSoundeffect;
	}
	public void setIsSoundeffect(String isSoundEffect) {
		this.isSoundeffect = isSoundEffect;
	}
	public String getInSampleF() {
		return inSampleF;
	}
	public void setInSampleF(String inSampleFreq) {
		this.inSampleF = inSampleFreq;
	}
	public String getOutSampleF() {
		return outSampleF;
	}
	public void setOutSampleF(String outSampleFreq) {
		this.outSampleF = outSampleFreq;
	}
	public String getHeadlength() {
		return headlength;
	}
	public void setHeadlength(String HeadLength) {
		this.headlength = HeadLength;
	}
	public String getLastreading() {
		return lastreading;
	}
	public void setLastreading(String lastReading) {
		this.lastreading = lastReading;
	}
	/**
	 * Joins label and value pairs with no separator between entries, for logging.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("modelnumber:"+this.modelnumber);
		sb.append("OSname:"+this.OSname);
		sb.append("sendspeed:"+this.sendspeed);
		sb.append("isSoundeffect:"+this.isSoundeffect);
		sb.append("inSampleF:"+this.inSampleF);
		sb.append("outSampleF"+this.outSampleF);
		sb.append("headlength :"+this.headlength);
		sb.append("pausestype :"+this.pausestype);
		sb.append("lastreading :"+this.lastreading);
		sb.append("oldInSampleF:"+this.oldInSampleF);
		sb.append("oldOutSampleF :"+this.oldOutSampleF);
		sb.append("oldSendspeed :"+this.oldSendspeed);
		sb.append("streamVolume :"+this.streamVolume);
		sb.append("decodeprm:"+this.decodeprm);
		sb.append("playtime: "+this.playtime);
		sb.append("streamVolumeflags:"+this.streamVolumeflags);
		return sb.toString();
	}
}
