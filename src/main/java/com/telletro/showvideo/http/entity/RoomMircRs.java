package com.telletro.showvideo.http.entity;

/** Reply of the mic-link answer. */
public class RoomMircRs extends BaseEntity {
	public Key key;

	public static class Key {
		public String time;
		public String des;
	}
}
