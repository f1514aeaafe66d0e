package com.telletro.showvideo.http.entity;

/**
 * One privilege of the user: a medal, family, pretty id or car. isselect and isexpire are "1" for
 * selected / still valid; prettycode is "x-id-styletype".
 */
public class PrivilegeEntiry {
	public String imageurl;
	public String isselect;
	public String isexpire;
	public String nmtitle;
	public String nstitle;
	public String mtitle;
	public String stitle;
	public String prettycode;
	public String prettymark;
	public String html_t;
	public String html_c1;
	public String html_c2;
}
