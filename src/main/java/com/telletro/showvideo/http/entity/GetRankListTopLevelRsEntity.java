package com.telletro.showvideo.http.entity;

import java.util.List;

/** Reply of 10130: the six ranking lists (stars, regal, topline, birthday, gift stars, gift managers) and the flags. */
public class GetRankListTopLevelRsEntity extends BaseEntity {
	public String rankflag;
	public String isshow;
	public String buydes;
	public String unreadicon;
	public List<RankHeadEntity> slist, rlist, tlist, blist, glist, dlist;
}
