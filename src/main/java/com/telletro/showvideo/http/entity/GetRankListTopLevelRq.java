package com.telletro.showvideo.http.entity;

/** Request 10130: the head entries of the six ranking cards. */
public class GetRankListTopLevelRq {
	public String userid;
	public String channelID;
	public String version;
	public String deviceid;
}
