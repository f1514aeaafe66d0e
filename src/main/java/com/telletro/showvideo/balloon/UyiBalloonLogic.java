/*
 * Maps a balloon level to its chat image. ChatroomUtil clamps the level to 0..9 before indexing.
 */
package com.telletro.showvideo.balloon;

import com.telletro.talentlive.activity.R;

public class UyiBalloonLogic {
	/** Balloon image by balloon level 0..9. */
	public static final int[] POPULARBALLOON = {R.drawable.chat_balloon_0, R.drawable.chat_balloon_1, R.drawable.chat_balloon_2,
			R.drawable.chat_balloon_3, R.drawable.chat_balloon_4, R.drawable.chat_balloon_5, R.drawable.chat_balloon_6,
			R.drawable.chat_balloon_7, R.drawable.chat_balloon_8, R.drawable.chat_balloon_9};
}
