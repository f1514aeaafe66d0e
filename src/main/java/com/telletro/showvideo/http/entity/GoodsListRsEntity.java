package com.telletro.showvideo.http.entity;

/** One gift of the gift list: name, image url, what the receiver earns ("2" gold) and special type ("14", "15"). */
public class GoodsListRsEntity {
	public String pid;
	public String pname;
	public String purl;
	public String returntype;
	public String sgifttype;
}
