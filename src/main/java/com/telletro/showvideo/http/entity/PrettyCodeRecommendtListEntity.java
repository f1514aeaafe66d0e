package com.telletro.showvideo.http.entity;

import java.util.ArrayList;

/** One recommended pretty id: its items (the type "2" item holds the code) and the key with the price text. */
public class PrettyCodeRecommendtListEntity {
	public GetBeautifulNumItemEntity key;
	public ArrayList<GetBeautifulNumItemEntity> list;
}
