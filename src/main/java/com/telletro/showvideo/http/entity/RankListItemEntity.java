package com.telletro.showvideo.http.entity;

import java.util.ArrayList;
import java.util.List;

/** One ranking card: its ranking number, a drawable id as a string, title, content and the head entries to show. */
public class RankListItemEntity {
	public String number;
	public String image;
	public String title;
	public String content;
	public List<RankHeadEntity> headlistData = new ArrayList<RankHeadEntity>();

	public RankListItemEntity(String number, String image, String title, String content) {
		this.number = number;
		this.image = image;
		this.title = title;
		this.content = content;
	}
}
