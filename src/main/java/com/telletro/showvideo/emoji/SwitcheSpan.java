package com.telletro.showvideo.emoji;

import android.content.Context;

import com.telletro.talentlive.activity.R;

/** The chat smileys: each has a code ("[微笑]"), the Unicode emoji other clients send for it, and an image. */
public class SwitcheSpan {
	private static final String[] CODES = {"[微笑]", "[大笑]", "[流泪]", "[赞]"};
	private static final String[] UNICODES = {"\uD83D\uDE42", "\uD83D\uDE00", "\uD83D\uDE22", "\uD83D\uDC4D"};
	private static final int[] IMAGES = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4};

	/** The text with each Unicode emoji of the table turned into its smiley code. */
	public static String getSmileUniCode(String text) {
		if (text == null) {
			return null;
		}
		for (int i = 0; i < CODES.length; i++) {
			text = text.replace(UNICODES[i], CODES[i]);
		}
		return text;
	}

	/** The text as chat markup: each smiley code becomes its image. */
	public static String getTextStr(Context context, String text) {
		if (text == null) {
			return "";
		}
		for (int i = 0; i < CODES.length; i++) {
			text = text.replace(CODES[i], "1<chatcommon_img src='" + IMAGES[i] + "'/>");
		}
		return text;
	}
}
