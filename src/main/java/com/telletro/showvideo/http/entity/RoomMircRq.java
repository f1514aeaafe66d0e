package com.telletro.showvideo.http.entity;

/** Mic-link answer: type "2" accepts, "3" refuses the link asked by friendid. */
public class RoomMircRq {
	public String userid;
	public String p;
	public String name;
	public String friendid;
	public String fname;
	public String type;
	public String styletype;
	public String version;
	public String channelID;
	public String deviceid;
}
