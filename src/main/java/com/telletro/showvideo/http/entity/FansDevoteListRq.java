package com.telletro.showvideo.http.entity;

/** Request 10141: one page of the fan contributions of friendid, by type. */
public class FansDevoteListRq {
	public String userid;
	public String page;
	public String friendid;
	public String type;
	public String version;
	public String channelID;
	public String deviceid;
}
