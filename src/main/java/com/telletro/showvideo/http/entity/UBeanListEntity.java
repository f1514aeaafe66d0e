/*
 * A plain holder whose six fields mirror GetUBeanListRs.Key one to one; the constructor takes them
 * in declaration order, all as strings, so swapped arguments still compile.
 */
package com.telletro.showvideo.http.entity;

/** One item of the bean mall (from the 10176 reply's key). */
public class UBeanListEntity {
	public String propprice;
	public String myGold;
	public String propprice_des;
	public String dou_url;
	public String dou_name;
	public String dou_des;

	public UBeanListEntity(String propprice, String myGold, String propprice_des, String dou_url, String dou_name, String dou_des) {
		this.propprice = propprice;
		this.myGold = myGold;
		this.propprice_des = propprice_des;
		this.dou_url = dou_url;
		this.dou_name = dou_name;
		this.dou_des = dou_des;
	}
}
