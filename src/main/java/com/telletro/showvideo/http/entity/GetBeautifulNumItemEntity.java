package com.telletro.showvideo.http.entity;

/** An item of a pretty id offer: prettycode is "x-id-styletype"; pricestyle is the price as HTML. */
public class GetBeautifulNumItemEntity {
	public String type;
	public String prettycode;
	public String pricestyle;
}
