package com.telletro.showvideo.http.entity;

/** Request 10095: one page of the past rounds of a goods item. */
public class LastlotteryListRq {
	public String userid;
	public String page;
	public String sku;
	public String channelID;
	public String version;
	public String deviceid;
}
