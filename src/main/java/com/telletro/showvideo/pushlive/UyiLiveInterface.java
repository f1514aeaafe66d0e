package com.telletro.showvideo.pushlive;

/** Callbacks from the live-room parts to the screen that hosts them. */
public interface UyiLiveInterface {

	/** Chosen pretty id of the recommendation list: its row and the id shown. */
	interface IBuyPrettyCode {
		void selectPrettyCode(com.telletro.showvideo.http.entity.PrettyCodeRecommendtListEntity entity, String prettycode);
	}

	/** What the public chat hands out of itself: link taps, list touches, medal taps. */
	interface IPublicChatForExternal {
		void clickableSpan(String sign);

		void touchChattingListView();

		void medalClicked(String title, String content);
	}
}
