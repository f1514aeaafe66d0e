package com.telletro.showvideo.callback;

/** What a chat list hands to its owner: a tapped link (its href), a touch of the list, a tapped medal. */
public interface CollectURLNameCallBack {
	boolean clickableSpan(String sign);

	void touchChattingListView();

	void medalClicked(String title, String content);
}
