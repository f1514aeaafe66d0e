/*
 * Gathers raw private-chat texts from the host, formats each into a row through
 * UyiPrivateChatFragment.getPrivateMessage, and keeps the raw texts and the rows in two queues
 * capped at MAX_MESSAGES. Formatting runs on the caller's thread under the presenter's lock, while
 * the list the view reads is only refilled on the main looper when message 1 arrives. onCreate,
 * onCreateView and onResume must run before any message comes in, because they set the handler,
 * room, activity and login that formatting uses. Link, list and medal callbacks are passed on to
 * the public-chat listener when one is set.
 */
package com.telletro.showvideo.pushlive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.dialog.MyDialog;
import com.telletro.showvideo.entity.PublicMessageEntity;
import com.telletro.showvideo.fragment.UyiPrivateChatFragment;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Private chat of the live room for NewUyiPrivateChatFragment: raw protocol messages in, formatted rows
 * out (by UyiPrivateChatFragment's private-message rules, on the night colours of the phone room), the
 * newest 100, handed to the view together once it is free.
 */
public class PrivateChatPresenter implements Handler.Callback, CollectURLNameCallBack {
	public interface IPrivateChatPresenter {
		void notifyChatView();

		Activity getContainerActivity();

		void dispatchTouchEvent(MotionEvent ev);

		void setIsInCurrentPage(boolean isCurrentPage);

		void onClick(View v);
	}

	private static final int MAX_MESSAGES = 100;
	private final IPrivateChatPresenter viewHandler;
	private UyiLiveInterface.IPublicChatForExternal iPublicChatForExternal;
	private final MyDialog myDialog = new MyDialog();
	private final ArrayList<PublicMessageEntity> mPrivateMessageList = new ArrayList<>();
	/**
	 * Raw texts are kept so that cancelMessage can rebuild every row after one is withdrawn.
	 */
	private final LinkedBlockingQueue<String> mPrivateQueue = new LinkedBlockingQueue<>();
	/**
	 * May hold fewer entries than mPrivateQueue, since a text that formats to null adds no row.
	 */
	private final LinkedBlockingQueue<PublicMessageEntity> mPrivateChangeQueue = new LinkedBlockingQueue<>();
	private Activity mActivity;
	private Handler mUIHandler;
	private LoginEntity mLoginEntity;
	private ChatroomRsEntity mChatroomRs;

	public PrivateChatPresenter(IPrivateChatPresenter handler) {
		viewHandler = handler;
	}

	public void setIPublicChatForExternal(UyiLiveInterface.IPublicChatForExternal iPublicChatForExternal) {
		this.iPublicChatForExternal = iPublicChatForExternal;
	}

	public void onCreate(Bundle arguments) {
		mUIHandler = new Handler(Looper.getMainLooper(), this);
		mChatroomRs = arguments.getParcelable("roominfo");
	}

	public void onCreateView() {
		mActivity = viewHandler.getContainerActivity();
	}

	public void onResume() {
		mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
	}

	public void onDestroy() {
		if (mUIHandler != null) {
			mUIHandler.removeMessages(1);
		}
	}

	public ArrayList<PublicMessageEntity> getPrivateMessageList() {
		return mPrivateMessageList;
	}

	/** Takes every raw message out of the queue. */
	public synchronized void setPrivateMessageList(LinkedBlockingQueue<String> queue) {
		String raw;
		while ((raw = queue.poll()) != null) {
			mPrivateQueue.add(raw);
			add(raw);
		}
		// Trims from the head: 98 kept plus 3 new makes 101, and dropping the oldest leaves 100.
		while (mPrivateQueue.size() > MAX_MESSAGES) {
			mPrivateQueue.remove();
		}
		while (mPrivateChangeQueue.size() > MAX_MESSAGES) {
			mPrivateChangeQueue.remove();
		}
		// Posts at most one pending refresh, so a burst of calls before the main thread runs leads
		// to one notifyChatView.
		if (!mUIHandler.hasMessages(1)) {
			mUIHandler.sendEmptyMessage(1);
		}
	}

	/** Withdraws one raw message and formats the rest again. */
	public synchronized void cancelMessage(String message) {
		Iterator<String> it = mPrivateQueue.iterator();
		while (it.hasNext()) {
			if (TextUtils.equals(it.next(), message)) {
				it.remove();
				// Rows are rebuilt from all remaining texts rather than matched one to one,
				// because some texts produced no row.
				mPrivateChangeQueue.clear();
				for (String raw : mPrivateQueue) {
					add(raw);
				}
				mUIHandler.sendEmptyMessage(1);
				// When no text is equal, nothing changes and no refresh is posted.
				return;
			}
		}
	}

	private void add(String raw) {
		PublicMessageEntity entity = UyiPrivateChatFragment.getPrivateMessage(mActivity, myDialog, mUIHandler, mLoginEntity,
				mChatroomRs, "2", "#ffffff", "#80bfff", raw);
		if (entity != null) {
			mPrivateChangeQueue.add(entity);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			mPrivateMessageList.clear();
			// Copies the rows oldest first, in queue order.
			mPrivateMessageList.addAll(mPrivateChangeQueue);
			viewHandler.notifyChatView();
		}
		return true;
	}

	/** The rows hold no views of their own to click. */
	public void onClick(View v) {
	}

	@Override
	public boolean clickableSpan(String sign) {
		// Without a listener the tap is dropped, yet it is still reported as handled.
		if (iPublicChatForExternal != null) {
			iPublicChatForExternal.clickableSpan(sign);
		}
		return true;
	}

	@Override
	public void touchChattingListView() {
		if (iPublicChatForExternal != null) {
			iPublicChatForExternal.touchChattingListView();
		}
	}

	@Override
	public void medalClicked(String title, String content) {
		if (iPublicChatForExternal != null) {
			iPublicChatForExternal.medalClicked(title, content);
		}
	}
}
