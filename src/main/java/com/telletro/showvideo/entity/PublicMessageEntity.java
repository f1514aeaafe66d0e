package com.telletro.showvideo.entity;

/** One formatted chat row: message is the markup ChatroomMessageAdapter shows. */
public class PublicMessageEntity {
	/** The protocol type the row came from. */
	public String messageindex;
	/** "1" sent through this room, "2" relayed from elsewhere. */
	public String islocalmsg;
	/** "1" for a passing row (entry, balloon) that may give way to newer ones. */
	public String istem;
	/** Background: "0" none, "1" plain, "2" guardian or shine, "3" high level. */
	public String msgbg;
	public int topAndBottomPadding;
	public String message;
}
