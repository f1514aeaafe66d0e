package com.telletro.showvideo.http.entity;

/** One past lottery round: its issue, the winner and the winning code. */
public class LastlotteryListRsEntity {
	public String issue;
	public String nickname;
	public String headiconurl;
	public String luckycode;
	public String buycount;
	public String opentime;
}
