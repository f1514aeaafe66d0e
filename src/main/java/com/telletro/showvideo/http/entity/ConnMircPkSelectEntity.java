package com.telletro.showvideo.http.entity;

/**
 * A mic-link notice (private message type 21, JSON): style "1"; type "1" asks to accept, "2"/"4" tell,
 * "3" tells and withdraws the question.
 */
public class ConnMircPkSelectEntity {
	public String style;
	public String type;
	public String d_title;
	public String d_content;
	public String dialog_des;
	public String friendid;
	public String styletype;
}
