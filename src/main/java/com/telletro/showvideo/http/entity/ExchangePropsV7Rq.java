package com.telletro.showvideo.http.entity;

/** Request 10175: exchange the selection in pinfo (JSON of ExchangePropsEntity). */
public class ExchangePropsV7Rq {
	public String userid;
	public String p;
	public String pinfo;
	public String isconfirm;
	public String version;
	public String channelID;
	public String platform;
	public String deviceid;
}
