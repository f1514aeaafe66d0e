package com.telletro.showvideo.http.entity;

/** Request 10176: the bean item and the user's balance. */
public class GetUBeanListRq {
	public String userid;
	public String version;
	public String channelID;
	public String platform;
	public String deviceid;
}
