package com.telletro.showvideo.chatroom;

import android.graphics.Rect;
import android.view.View;

/** State of the live room's bottom bar, which the soft keyboard raises. */
public class ChatroomTabsLogic {
	private final View mBottomLayout;

	public ChatroomTabsLogic(View bottomLayout) {
		mBottomLayout = bottomLayout;
	}

	/** Whether the keyboard has raised the bottom bar (the visible frame lost more than a quarter of the window). */
	public boolean isPeopleRaiseBottom() {
		if (mBottomLayout == null) {
			return false;
		}
		Rect frame = new Rect();
		mBottomLayout.getWindowVisibleDisplayFrame(frame);
		int height = mBottomLayout.getRootView().getHeight();
		return height - frame.bottom > height / 4;
	}
}
