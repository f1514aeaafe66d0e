package com.telletro.showvideo.http.entity;

/** One fan and the amount contributed. */
public class FansDevoteEntity {
	public String nickname;
	public String headiconurl;
	public String devote;
}
