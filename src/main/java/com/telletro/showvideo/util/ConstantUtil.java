package com.telletro.showvideo.util;

public class ConstantUtil {
	/** Ending of a chat link "userid + KEY_MYCAR": the user's own car ("park it"). */
	public static final String KEY_MYCAR = "@mycar";
}
