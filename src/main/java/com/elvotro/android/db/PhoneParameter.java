/*
 * A mutable record of per-device settings, all held as strings with no parsing or validation. It
 * can be filled either through the nine-argument constructor or field by field through the public
 * fields or setters. toString flattens the values into one line of text.
 */
package com.elvotro.android.db;

public class PhoneParameter {
	/**
	 * Every field is public and defaults to null, so callers may bypass the setters;
	 * numeric-looking settings such as sample rates stay as text.
	 */
	public String modelnumber;
	public String OSname;
	public String sendspeed;
	public String isSoundeffect;
	public String inSampleF;
	public String outSampleF;
	public String headlength;
	public String pausestype;
	public String lastreading;
	public String decodeprm;
	public String playtime;
	public String streamVolumeflags;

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

	public String getPausestype() {
		return pausestype;
	}

	public void setPausestype(String pausestype) {
		this.pausestype = pausestype;
	}

	/**
	 * Sets nine of the twelve fields; decodeprm, playtime and streamVolumeflags stay null until
	 * their setters are called. The modelname argument is stored in modelnumber.
	 */
	public PhoneParameter(String modelname, String oSname, String sendspeed,
			String isSoundeffect, String inSampleF, String outSampleF,
			String headlength, String pausestype, String lastreading) {
		super();
		this.modelnumber = modelname;
		OSname = oSname;
		this.sendspeed = sendspeed;
		this.isSoundeffect = isSoundeffect;
		this.inSampleF = inSampleF;
		this.outSampleF = outSampleF;
		this.headlength = headlength;
		this.pausestype = pausestype;
		this.lastreading = lastreading;
	}

	/**
	 * Leaves every field null, so the object must be filled through setters or direct field
	 * access.
	 */
	public PhoneParameter() {
		super();
	}

	public String getDecodeprm() {
		return decodeprm;
	}

	public void setDecodeprm(String decodeprm) {
		this.decodeprm = decodeprm;
	}

	public String getModelnumber() {
		return modelnumber;
	}

	/**
	 * The argument is named modelname but writes modelnumber, the same field the constructor
	 * fills.
	 */
	public void setModelnumber(String modelname) {
		this.modelnumber = modelname;
	}

	public String getOSname() {
		return OSname;
	}

	public void setOSname(String oSname) {
		OSname = oSname;
	}

	public String getSendspeed() {
		return sendspeed;
	}

	public void setSendspeed(String sendspeed) {
		this.sendspeed = sendspeed;
	}

	public String getIsSoundeffect() {
		return isSoundeffect;
	}

	public void setIsSoundeffect(String isSoundeffect) {
		this.isSoundeffect = isSoundeffect;
	}

	public String getInSampleF() {
		return inSampleF;
	}

	public void setInSampleF(String inSampleF) {
		this.inSampleF = inSampleF;
	}

	public String getOutSampleF() {
		return outSampleF;
	}

	public void setOutSampleF(String outSampleF) {
		this.outSampleF = outSampleF;
	}

	public String getHeadlength() {
		return headlength;
	}

	public void setHeadlength(String headlength) {
		this.headlength = headlength;
	}

	public String getLastreading() {
		return lastreading;
	}

	public void setLastreading(String lastreading) {
		this.lastreading = lastreading;
	}

	/**
	 * Appends label and value pairs with no separator between entries, and null values print as
	 * "null". For example, modelnumber "A1" with OSname unset gives "modelnumber:A1OSname:null…".
	 * decodeprm is not included in the output.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("modelnumber:" + modelnumber);
		sb.append("OSname:" + OSname);
		sb.append("sendspeed:" + sendspeed);
		sb.append("isSoundeffect:" + isSoundeffect);
		sb.append("inSampleF:" + inSampleF);
		sb.append("outSampleF" + outSampleF);
		sb.append("headlength :" + headlength);
		sb.append("pausestype :" + pausestype);
		sb.append("lastreading :" + lastreading);
		sb.append("playtime:" + playtime);
		sb.append("streamVolumeflags:" + streamVolumeflags);
		return sb.toString();
	}
}
