package com.telletro.showvideo.http.entity;

/** A lottery goods item (Intent extra "idgoodsinfo"). */
public class GetIDGoodsInfoEntity extends BaseEntity {
	public String sku;
}
