package com.telletro.showvideo.http.entity;

/** The live room being watched, handed to the chat views as the "roominfo" argument. */
public class ChatroomRsEntity extends BaseEntity {
	public String roomid;
}
