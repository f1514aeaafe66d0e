/*
 * Holds the table from a user's experience level to its chat badge image; it is indexed by level,
 * so a level outside 0..9 throws.
 */
package com.telletro.showvideo.function.logic;

import com.telletro.talentlive.activity.R;

public class LevelManageLogic {
	/** Experience level image by level 0..9. */
	public static final int[] EXPERIENCELEVELIMAGE = {R.drawable.chat_exp_0, R.drawable.chat_exp_1, R.drawable.chat_exp_2,
			R.drawable.chat_exp_3, R.drawable.chat_exp_4, R.drawable.chat_exp_5, R.drawable.chat_exp_6, R.drawable.chat_exp_7,
			R.drawable.chat_exp_8, R.drawable.chat_exp_9};
}
