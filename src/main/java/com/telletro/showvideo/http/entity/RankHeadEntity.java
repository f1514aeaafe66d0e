package com.telletro.showvideo.http.entity;

/** One head entry (avatar) of a ranking card, held by the lists of GetRankListTopLevelRsEntity. */
public class RankHeadEntity {
	public String headiconurl;
}
