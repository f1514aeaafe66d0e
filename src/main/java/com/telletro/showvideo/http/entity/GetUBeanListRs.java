/*
 * Holds the bean item and balance of a 10176 reply in one nested key object.
 */
package com.telletro.showvideo.http.entity;

/** Reply of 10176. */
public class GetUBeanListRs extends BaseEntity {
	public Key key;

	public static class Key {
		public String propprice;
		public String myGold;
		public String propprice_des;
		public String dou_url;
		public String dou_name;
		public String dou_des;
	}
}
