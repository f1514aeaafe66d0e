/*
 * The live-room screen inflates activity_chatroom and hands itself to a ChatroomActivityHolder,
 * which it keeps in mHolder.
 */
package com.telletro.showvideo.activity;

import android.os.Bundle;

import com.telletro.showvideo.viewholders.ChatroomActivityHolder;
import com.telletro.talentlive.activity.R;

/**
 * 直播间
 */
public class ChatroomActivity extends MyAcitvity {
	/** 房间礼物特效设置的保存键 */
	public static final String KEY_ROOMGIFTSPECIAL = "roomgiftspecial";

	ChatroomActivityHolder mHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatroom);
		// The holder is created after setContentView, so the inflated layout is already attached
		// when it receives the activity.
		mHolder = new ChatroomActivityHolder(this);
	}
}
