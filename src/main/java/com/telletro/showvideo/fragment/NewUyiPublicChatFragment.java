/*
 * Shows the public chat messages that PublicChatPresenter keeps, acting as that presenter's view.
 * Lifecycle calls are forwarded to the presenter, which calls back through notifyChatView,
 * setIsInCurrentPage and getContainerActivity. The adapter is built over the presenter's public
 * message list, so each notifyChatView refreshes and jumps to the newest message unless the user
 * is touching the list or the page is not current. Touches reported to dispatchTouchEvent pause
 * that, and message 3 on handler resumes it one second after the gesture or as soon as the page
 * becomes current.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvideo.chatroom.ChatroomMessageAdapter;
import com.telletro.showvideo.pushlive.PublicChatPresenter;
import com.telletro.showvideo.view.MessageListView;
import com.telletro.talentlive.activity.R;

public class NewUyiPublicChatFragment extends Fragment implements PublicChatPresenter.IPublicChatPresenter {

	/**
	 * Assigned in the constructor, where the field is still null, so each fragment instance gets
	 * its own presenter before onCreate hands it the arguments.
	 */
	private PublicChatPresenter publicChatPresenter ;
	private ChatroomMessageAdapter mPublicAdapter;
	//聊天记录列表
	private MessageListView mPublicListView;
	/**
	 * Set by down and move touches and cleared only by message 3; while true, notifyChatView
	 * neither refreshes nor jumps.
	 */
	private boolean isBrowseMessage = false;
	//不在当前页时，收到数据不刷新
	private boolean isInCurrentPage = true;

	public static NewUyiPublicChatFragment newInstance(Bundle data){
		NewUyiPublicChatFragment fragment = new NewUyiPublicChatFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	public NewUyiPublicChatFragment() {
		if (publicChatPresenter == null) {
			publicChatPresenter = new PublicChatPresenter(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicChatPresenter.onCreate(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatmessage, null);
		mPublicListView = view.findViewById(R.id.message_listview);
		// initView builds a new adapter on every view creation, bound to the presenter's public
		// message list.
		initView();
		publicChatPresenter.onCreateView();
		return view;
	}

	private void initView() {
		mPublicAdapter = new ChatroomMessageAdapter(getActivity(),publicChatPresenter.getPublicMessageList(),publicChatPresenter,"1");
		mPublicListView.setAdapter(mPublicAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		publicChatPresenter.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	public PublicChatPresenter getPublicChatPresenter() {
		return publicChatPresenter;
	}

	@Override
	public Activity getContainerActivity() {
		return getActivity();
	}

	@Override
	public void onClick(View v) {
		// Clicks are only recorded for analytics here; unlike the private chat, nothing reaches
		// the presenter.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void notifyChatView() {
		if (mPublicAdapter != null  && !isBrowseMessage && isInCurrentPage) {
			mPublicAdapter.notifyDataSetChanged();
			// Selecting the position equal to the count brings the list to its end, where the
			// newest message is.
			mPublicListView.setSelection(mPublicAdapter.getCount());
		}
	}

	@Override
	public void dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:   
		case MotionEvent.ACTION_MOVE:  
			// Each down or move event cancels the pending resume. Only the last up (or cancel) event's
			// timer survives, so auto-scroll resumes 1 s after the gesture ends.
			isBrowseMessage = true;
			handler.removeMessages(3);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The presenter hears of every finished gesture, cancelled ones included.
			publicChatPresenter.touchChattingListView();
			handler.sendEmptyMessageDelayed(3, 1000);
			break;
		}
	}

	/**
	 * Message 3 refreshes and jumps without checking isInCurrentPage; it is sent only after a
	 * gesture ends or when the page becomes current.
	 */
	private Handler handler  = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				isBrowseMessage = false;
				mPublicAdapter.notifyDataSetChanged();
				mPublicListView.setSelection(mPublicAdapter.getCount());
				break;
			}
		};
	};

	@Override
	public void setIsInCurrentPage(boolean isInCurrentPage) {
		this.isInCurrentPage = isInCurrentPage;
		//回到当前页时刷新并滚动到底部
		if(isInCurrentPage){
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (publicChatPresenter != null) {
			publicChatPresenter.onDestroy();
		}
		if(handler != null){
			// Drops a pending message 3 so no refresh touches the adapter after the fragment is
			// destroyed.
			handler.removeMessages(3);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
