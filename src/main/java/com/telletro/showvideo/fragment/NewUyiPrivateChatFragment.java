/*
 * Shows the private chat messages that PrivateChatPresenter keeps, acting as that presenter's
 * view. Lifecycle calls and clicks are forwarded to the presenter, which calls back through
 * notifyChatView, setIsInCurrentPage and getContainerActivity. The adapter is built over the
 * presenter's message list, so each notifyChatView refreshes and jumps to the newest message
 * unless the user is touching the list or the page is not current. Touches reported to
 * dispatchTouchEvent pause that, and message 3 on mUIHandler resumes it after the gesture ends or
 * when the page becomes current again.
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
import com.telletro.showvideo.pushlive.PrivateChatPresenter;
import com.telletro.showvideo.view.MessageListView;
import com.telletro.talentlive.activity.R;

public class NewUyiPrivateChatFragment extends Fragment implements PrivateChatPresenter.IPrivateChatPresenter,
View.OnTouchListener{

	private ChatroomMessageAdapter mPrivateAdapter;
	
	//聊天记录列表
	private MessageListView mPrivateListView;
	
	/**
	 * Set by down and move touches and cleared only by message 3; while true, notifyChatView skips
	 * both the refresh and the jump.
	 */
	private boolean isBrowseMessage = false;
	
	//不在当前页时，收到数据不刷新
	private boolean isInCurrentPage = true;
	
	public static NewUyiPrivateChatFragment newInstance(Bundle data){
		NewUyiPrivateChatFragment fragment = new NewUyiPrivateChatFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter already exists here, since it is created with the fragment instance at its
		// field declaration.
		mPresenter.onCreate(getArguments());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chatmessage, null);
		mPrivateListView = view.findViewById(R.id.message_listview);
		// The adapter survives view re-creation on the same fragment instance and is attached to
		// each newly inflated list view.
		if(mPrivateAdapter == null){
			mPrivateAdapter = new ChatroomMessageAdapter(getActivity(),
					mPresenter.getPrivateMessageList(), mPresenter, "1");
		}
		mPrivateListView.setAdapter(mPrivateAdapter);
		mPresenter.onCreateView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onClick(View v) {
		mPresenter.onClick(v);
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public PrivateChatPresenter getPrivateChatPresenter() {
		return mPresenter;
	}
	
	@Override
	public Activity getContainerActivity() {
		return getActivity();
	}
	
	@Override
	public void notifyChatView() {
		if (mPrivateAdapter != null  && !isBrowseMessage && isInCurrentPage) {
			mPrivateAdapter.notifyDataSetChanged();
			// Selecting the position equal to the count moves the list to its end, where the
			// newest message is.
			mPrivateListView.setSelection(mPrivateAdapter.getCount());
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
			mUIHandler.removeMessages(3);
			break;
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The presenter is told of every finished gesture, cancelled ones included.
			mPresenter.touchChattingListView();
			mUIHandler.sendEmptyMessageDelayed(3, 1000);
			break;
		}
	}
	
	/**
	 * Message 3 refreshes and jumps without checking isInCurrentPage; it is sent only after a
	 * gesture ends or when the page becomes current.
	 */
	private Handler mUIHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				isBrowseMessage = false;
				mPrivateAdapter.notifyDataSetChanged();
				mPrivateListView.setSelection(mPrivateAdapter.getCount());
				break;
			}
		};
	};

	private PrivateChatPresenter mPresenter = new PrivateChatPresenter(this);
	
	@Override
	public void setIsInCurrentPage(boolean isInCurrentPage) {
		this.isInCurrentPage = isInCurrentPage;
		//回到当前页时刷新并滚动到底部
		if(isInCurrentPage){
			mUIHandler.sendEmptyMessage(3);
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		if(mUIHandler != null){
			// Drops a pending message 3 so no refresh runs on the adapter after the fragment is
			// destroyed.
			mUIHandler.removeMessages(3);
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
