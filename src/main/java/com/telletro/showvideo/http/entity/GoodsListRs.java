package com.telletro.showvideo.http.entity;

import java.util.ArrayList;

/** Reply of the gift list request. */
public class GoodsListRs extends BaseEntity {
	public ArrayList<GoodsListRsEntity> list;
}
