/*
 * Turns raw private-chat strings into coloured HTML message entities and shows them in a list that
 * follows the newest message. setPrivateMessageList keeps up to 100 raw strings in mPrivateQueue
 * and their formatted entities in mPrivateChangeQueue, then sets a new-message flag. A Timer
 * thread checks the formatted queue every loop interval and sends a what=1 message to mUIHandler,
 * which copies the queue into the adapter's list on the main thread. Touch handling sets
 * isBrowseMessage to pause these refreshes, and a delayed what=3 message resumes them. The static
 * getPrivateMessage does the formatting by message type and may show a dialog or send an HTTP
 * request as it goes.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.callback.UyiCommonCallBack;
import com.telletro.showvideo.chatroom.ChatroomMessageAdapter;
import com.telletro.showvideo.chatroom.ChatroomTabsLogic;
import com.telletro.showvideo.chatroom.ChatroomUtil;
import com.telletro.showvideo.dialog.MyDialog;
import com.telletro.showvideo.emoji.SwitcheSpan;
import com.telletro.showvideo.entity.PublicMessageEntity;
import com.telletro.showvideo.function.logic.LevelManageLogic;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.gift.UyiRequestGiftList;
import com.telletro.showvideo.http.entity.BaseEntity;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.http.entity.ConnMircPkSelectEntity;
import com.telletro.showvideo.http.entity.GoodsListRsEntity;
import com.telletro.showvideo.http.entity.RoomMircRq;
import com.telletro.showvideo.http.entity.RoomMircRs;
import com.telletro.showvideo.http.listener.ResponseListener;
import com.telletro.showvideo.http.message.HttpRequest;
import com.telletro.showvideo.http.util.KOStringUtil;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.showvideo.util.LookModelUtil;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.showvideo.view.MessageListView;
import com.telletro.showvideo.xmpp.core.XmppManager;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONObject;

/**
 * 私聊消息列表
 */
public class UyiPrivateChatFragment extends Fragment{

	
	/**
	 * Raw strings as received, oldest first, capped at 100; cancelMessage rebuilds the formatted
	 * queue from this one.
	 */
	private LinkedBlockingQueue<String> mPrivateQueue=new LinkedBlockingQueue<String>();//私聊消息集合
	/**
	 * Formatted entities shared by the timer thread and the UI handler; the handler copies its
	 * contents into the displayed list on each refresh.
	 */
	private LinkedBlockingQueue<PublicMessageEntity> mPrivateChangeQueue=new LinkedBlockingQueue<PublicMessageEntity>();//私聊消息集合
	/**
	 * Replaced on every setPrivateChatLoopTime call, because a cancelled Timer cannot take new
	 * tasks.
	 */
	private Timer loopTimer = new Timer();
	private LinearLayout releate_message_layout;
	/**
	 * Kept so onDestroyView can detach it from the Activity-owned layout, which lives longer than
	 * this fragment's view.
	 */
	private View.OnLayoutChangeListener releate_message_listener;
	private Activity mActivity;
	private MyDialog myDialog;
	private String textColor = "#ffffff";
	private String textColorTwo = "#2e8ae5";
	private String lookModel;
	
	private ChatroomTabsLogic mChatroomTabsLogic;
	/**
	 * isInCurrentPage gates list refreshes, isShowMessage gates intake of new raw messages, and
	 * isRunPrivateMessageList stops setPrivateMessageList from re-entering while it drains a
	 * queue.
	 */
	private boolean isInCurrentPage=true,isShowMessage=true,isRunPrivateMessageList=false;
	/**
	 * Set by setPrivateMessageList and cleared by the timer after it posts one refresh.
	 */
	private boolean isNewMessage=false;//是否有新的未读消息
	/**
	 * Timer period in milliseconds; with 300 the queue is checked about three times a second.
	 */
	private int mloopTime=300 ;
	private LoginEntity mLoginEntity;
	private ChatroomRsEntity mChatroomRs;
	private CollectURLNameCallBack mCallBack;
	
	//当前显示的私聊消息
	private ArrayList<PublicMessageEntity> mPrivateMessageList=new ArrayList<PublicMessageEntity>();
	private MessageListView mPrivateListView;
	private ChatroomMessageAdapter mPrivateAdapter;
	/**
	 * Bound to the main looper, so what=1 and what=3 messages touch views on the UI thread even
	 * when the Timer thread sends them.
	 */
	private Handler mUIHandler;//处理UI更新的消息

	public UyiPrivateChatFragment() {}
	/**
	 * Only the room info goes into the arguments Bundle. After the system recreates the fragment
	 * through the empty constructor, the tabs logic and callback are null, and the login comes
	 * back from onResume.
	 */
	public UyiPrivateChatFragment(ChatroomTabsLogic chatroomTabsLogic,LoginEntity loginEntity,ChatroomRsEntity crs,CollectURLNameCallBack callBack) {
		mChatroomTabsLogic=chatroomTabsLogic;
		mLoginEntity=loginEntity;
		mChatroomRs=crs;
		mCallBack = callBack;
		// onCreate reads "roominfo" back from the arguments, so the room survives recreation.
		Bundle args=new Bundle();
		args.putParcelable("roominfo", crs);
		setArguments(args);
	}
	
	//是否显示消息;true,显示;false，不显示
	public boolean isShowMessage() {
		return isShowMessage;
	}
	public void setShowMessage(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Later steps use this Activity for preferences, colours, the handler looper and the
		// adapter, so onCreate must run before any of them.
		mActivity=getActivity();
		if (getArguments()!=null) {
			mChatroomRs=getArguments().getParcelable("roominfo");
		}
		myDialog = new MyDialog();
		// Night style changes only the secondary link colour here; the primary text colour stays
		// "#ffffff" in both styles.
		lookModel = new SharePreferenceSave(mActivity).getParameterSharePreference("key_look_model");
		if(LookModelUtil.isNightTimeStyle(mActivity, lookModel)){
			textColor = "#ffffff";
			textColorTwo = "#80bfff";
		}

		mUIHandler =  new Handler(mActivity.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// Runs only while the page may refresh and the user is not browsing; otherwise the
				// queue keeps filling and a later tick or a what=3 message shows it.
				case 1://刷新私聊列表并滚动到最后一条
					if (mPrivateAdapter!=null) {
						if (isInCurrentPage&&!isBrowseMessage) {
							// Removing the list from itself empties it, and the full queue
							// snapshot then replaces it. The entity objects are shared with the
							// queue, not copied.
							mPrivateMessageList.removeAll(mPrivateMessageList);
							mPrivateMessageList.addAll(mPrivateChangeQueue);
							mPrivateAdapter.notifyDataSetChanged();
							// Selecting the position equal to the count scrolls the list to its
							// last row.
							mPrivateListView.setSelection(mPrivateAdapter.getCount());
						}
					}
					break;
				// Sent after a touch ends, or when the page may refresh again. It clears browsing
				// mode and jumps back to the newest message.
				case 3://结束浏览，消息恢复滚动到最后一条
					isBrowseMessage=false;
					mPrivateAdapter.notifyDataSetChanged();
					mPrivateListView.setSelection(mPrivateAdapter.getCount());
					break;
				}
				return false;
			}
		});
		
		// Starts the polling Timer at 300 ms as soon as the fragment is created, before any view
		// exists; the handler's null-adapter check covers that gap.
		setPrivateChatLoopTime(mloopTime);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The adapter is kept across view recreation and is built over mPrivateMessageList, so
		// messages that arrive while the view is gone appear once it returns.
		View view=inflater.inflate(R.layout.chatroom_message_list, null);
		mPrivateListView=view.findViewById(R.id.message_listview);
		if (mPrivateAdapter==null) {
			mPrivateAdapter=new ChatroomMessageAdapter(mActivity, mPrivateMessageList,mCallBack,"0");
		}
		mPrivateListView.setAdapter(mPrivateAdapter);

		if (mActivity!=null) {
			releate_message_layout = mActivity.findViewById(R.id.releate_message_layout);
			if (releate_message_layout!=null) {
				// Reserves space at the bottom of the list that tracks the height of the
				// Activity's related-message layout.
				releate_message_layout.addOnLayoutChangeListener(releate_message_listener = new View.OnLayoutChangeListener() {
					@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						if(v.getId() == releate_message_layout.getId()){
							// Takes 48dp off the layout height. For example, at density 2 a 200px
							// layout gives 200 - 96 = 104px.
							int real_h = releate_message_layout.getHeight() - DipUtils.dip2px(mActivity, 48);
							int listview_width = DipUtils.dip2px(mActivity, 8);
							// Below 10px the layout counts as empty and the bottom padding is just
							// 56dp; otherwise real_h is added, so at density 2 the example gives
							// 112 + 104 = 216px. Right padding is always 85dp.
							if (real_h<10) {
								mPrivateListView.setPadding(listview_width, listview_width, DipUtils.dip2px(mActivity,  65+20), DipUtils.dip2px(mActivity, 40+8+8));
							}else {
								mPrivateListView.setPadding(listview_width, listview_width, DipUtils.dip2px(mActivity,  65+20), (DipUtils.dip2px(mActivity, 40+8+8))+real_h);
							}
						}
						
					}});
			}
		}
		return view;
	}
	
	@Override
	public void onResume() {
		// Reloads the login each time the fragment resumes, because formatting decides "is this
		// me" from mLoginEntity.userid.
		mLoginEntity=DB_CommonData.getLoginInfo(mActivity);
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(UyiPrivateChatFragment.this);
	}

	/** 改变字体模式*/
	public UyiPrivateChatFragment changeLookModel(String lookModel){
		// Also updates the adapter. Returns this so the call can be chained.
		this.lookModel =lookModel;
		if (mPrivateAdapter!=null&&mPrivateMessageList!=null) {
			mPrivateAdapter.changeLookModel(this.lookModel);
			// Rewrites stored HTML in place. Since the entities are shared with
			// mPrivateChangeQueue, queued messages change too.
			Iterator<PublicMessageEntity> iter = mPrivateMessageList.iterator();
			if(iter!=null){
				while(iter.hasNext()){
					PublicMessageEntity pme = iter.next();
					if(LookModelUtil.isNightTimeStyle(mActivity, lookModel)){
						textColor = "#ffffff";
						textColorTwo = "#80bfff";
						// In night style, body text "#333333" becomes white and link blue
						// "#2e8ae5" becomes "#80bfff". The day branch turns "#80bfff" back into
						// "#2e8ae5".
						pme.message = pme.message.replaceAll("#333333",textColor);
						pme.message = pme.message.replaceAll("#2e8ae5",textColorTwo);
					}else {
						textColor = "#ffffff";
						textColorTwo = "#2e8ae5";
						pme.message = pme.message.replaceAll("#ffffff",textColor);
						pme.message = pme.message.replaceAll("#80bfff",textColorTwo);
					}
				}
			}
			mPrivateAdapter.notifyDataSetChanged();
		}
		return this;
	}
	
	/** 设置消息队列*/
	public void setHandlerMessage(int what,Object obj,long time){
		// The delay is in milliseconds; 0 queues the message right away on the UI handler.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mUIHandler.sendMessageDelayed(msg, time);
	}

	/** 通知UI刷新私聊列表，最终到最后一条*/
	private void postPrivateChatMsgToUI(){
		// Always what=1, the refresh-and-scroll case in mUIHandler.
		Message msgU = mUIHandler.obtainMessage();
		msgU.what = 1;
		mUIHandler.sendMessage(msgU);
	}

	/** 
	 * 设置 私聊消息显示的循环间隔*/
	public void setPrivateChatLoopTime(int time){
		// The period is fixed when the task is scheduled, so changing it means cancelling and
		// scheduling again; the first run is immediate (delay 0).
		mloopTime=time;
		if (loopTimer != null) {
			loopTimer.cancel();
		}
		loopTimer = new Timer();
		loopTimer.schedule(new TimerTask() {
			public void run() {
				try {
					// Runs on the Timer thread and only posts messages; the list itself changes
					// only in the UI handler.
					if ((mPrivateMessageList != null&&mPrivateChangeQueue!=null)&&mPrivateChangeQueue.size() > 0) {
						if (mPrivateMessageList.size()>0) {
							// A refresh is posted once per batch, and the flag is cleared even if
							// the handler then skips it because the user is browsing.
							if (isNewMessage) {
								postPrivateChatMsgToUI();
								isNewMessage=false;
							}else {
								//最后一条待显示消息与已显示的最后一条不同时刷新
								PublicMessageEntity item_message=null;
								// Walks to the tail of the queue to find its newest entity.
								Iterator<PublicMessageEntity> message_iter = mPrivateChangeQueue.iterator();
								while (message_iter.hasNext()) {
									item_message=message_iter.next();
								}
								// A refresh is posted again whenever the newest queued text
								// differs from the last shown text. This catches batches whose
								// flag was used up while browsing; for example, shown "A", queued
								// tail "B" posts a refresh each tick until "B" is shown.
								PublicMessageEntity last_message=mPrivateMessageList.get(mPrivateMessageList.size()-1);
								if (item_message!=null&&!TextUtils.isEmpty(item_message.message) && !item_message.message.equals(last_message.message)) {
									postPrivateChatMsgToUI();
								}
							}
						}else {
							postPrivateChatMsgToUI();
						}
					}
				} catch (Exception e) {}
			}
		}, 0, time); 
	}
	
	/** 设置是否可以更新列表界面；true,可以更新界面；false;不可以更新界面,只可以接受数据*/
	public void setIsCanRefreshListView(boolean inPage){
		// Passing true also posts what=3 at once, which ends browsing mode and scrolls to the end.
		isInCurrentPage=inPage;
		if(inPage){
			setHandlerMessage(3, null, 0);
		}
	}
	/** 获取未排版的私聊消息队列*/
	public LinkedBlockingQueue<String> getOriginalPrivateMessageQueue(){
		// Returns the live queue, not a copy.
		return mPrivateQueue;
	}
	
	/** 将原始私聊消息排版后加入显示队列*/
	public void setPrivateMessageList(LinkedBlockingQueue<String> privateChatQueue){
		// Drops the call while a drain is running or while messages are hidden; the caller's queue
		// keeps any strings left over.
		if (!isRunPrivateMessageList&&isShowMessage) {
			isRunPrivateMessageList=true;
			if (privateChatQueue!=null) {
				int sizePri=privateChatQueue.size();
				if (sizePri>0) {
					for (int i = 0; i < sizePri; i++) {
						// Reads the size once and polls that many strings, so strings added during
						// the loop are left for the recursive pass below. Every raw string is
						// kept, even one that formats to null.
						String originalMsg = privateChatQueue.poll();
						mPrivateQueue.add(originalMsg);
						PublicMessageEntity message=getPrivateMessage(originalMsg);
						if (message!=null) {
							mPrivateChangeQueue.add(message);
						}
					}
					int privateQueueSize=mPrivateQueue.size();
					// Trims from the head to keep the newest 100; for example, 130 strings lose
					// the 30 oldest.
					if (privateQueueSize>100) {
						for (int j = 0; j < privateQueueSize-100; j++) {
							mPrivateQueue.remove();
						}
					}
					int messageQueueSize=mPrivateChangeQueue.size();
					if (messageQueueSize>100) {
						for (int j = 0; j < messageQueueSize-100; j++) {
							mPrivateChangeQueue.remove();
						}
					}
					// Set even when every string in the batch formatted to null.
					isNewMessage=true;
				}
			}
			isRunPrivateMessageList=false;
			// Handles strings that arrived during the drain by recursing once the guard is
			// released.
			if (privateChatQueue!=null&&privateChatQueue.size()>0) {
				setPrivateMessageList(privateChatQueue);
			}
		}
	}

	/** 移除指定的原始私聊消息，并重新生成显示队列*/
	public void cancelMessage(final String msg){
		// Only the first raw string equal to msg is removed; empty strings never match.
		if (mPrivateQueue!=null&&mPrivateChangeQueue!=null) {
			boolean isRemoved=false;
			Iterator<String> iter=mPrivateQueue.iterator();
			while (iter.hasNext()) {
				String originalMsg=iter.next();
				if (!TextUtils.isEmpty(originalMsg)&&originalMsg.equals(msg)) {
					isRemoved=true;
					iter.remove();
					break;
				}
			}
			if (isRemoved) {
				// Rebuilds the whole formatted queue by formatting every remaining raw string
				// again. Any type "21" string in it shows its dialog or toast again.
				mPrivateChangeQueue.clear();
				for (String originalMsg : mPrivateQueue) {
					PublicMessageEntity message=getPrivateMessage(originalMsg);
					if (message!=null) {
						mPrivateChangeQueue.add(message);
					}
				}
				postPrivateChatMsgToUI();
			}
		}
	}

	/**
	 * Formats with this fragment's current colours, login, room and handler.
	 */
	private PublicMessageEntity getPrivateMessage(String privateChatOriginalMsg){
		return getPrivateMessage(mActivity, myDialog, mUIHandler, mLoginEntity, mChatroomRs, lookModel, textColor, textColorTwo, privateChatOriginalMsg);
	}

	/** 处理私聊美化后的表情text，按照规则处理数据 (PrivateChatPresenter formats with these rules too)*/
	public static PublicMessageEntity getPrivateMessage(Activity mActivity, MyDialog myDialog, Handler mUIHandler, LoginEntity mLoginEntity,
			ChatroomRsEntity mChatroomRs, String lookModel, String textColor, String textColorTwo, String privateChatOriginalMsg){
		// available becomes the entity's background code, and islocalmsg becomes "2" for the
		// 99-prefixed variants of each type; otherwise it stays "1".
		String messageInfo="",available="0",islocalmsg="1";
		if (TextUtils.isEmpty(textColor)) {
			if(LookModelUtil.isNightTimeStyle(mActivity, lookModel)){
				textColor = "#ffffff";
			}else {
				textColor = "#333333";
			}
		}
		try {
			String szUniCode=SwitcheSpan.getSmileUniCode(privateChatOriginalMsg);//需处理的文字消息
			// The limit of -1 keeps trailing empty fields, so field positions stay fixed. A string
			// with no separator gives length 1 and skips all formatting, which returns null.
			String[] codeArr=szUniCode.split("@userid",-1);
			if (codeArr!=null&&codeArr.length>1) {
				// Most branches below show text only when the logged-in user is the actor in field
				// 2, or is linked to field 6 through isRealUserToStealth. For other users
				// messageInfo stays empty and null is returned.
				if ("32".equals(codeArr[0])||"9932".equals(codeArr[0])) {//贡献等级升级
					if ("9932".equals(codeArr[0])) {
						islocalmsg="2";
					}
					String levelType="";
					if ("1".equals(codeArr[7])) {
						levelType="礼物贡献升为";
					}else if ("2".equals(codeArr[7])){
						levelType="气球贡献升为";
					}
					String levelText = ChatroomUtil.getDLevelDrawable(codeArr[7], codeArr[8]);
					// Field 7 picks the contribution kind and field 8 the level.
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						messageInfo="<font color='"+textColor+"'>恭喜您"+levelType+levelText+"</font>";
					}
				}else if ("27".equals(codeArr[0])||"9927".equals(codeArr[0])) {//开通守护
					if ("9927".equals(codeArr[0])) {
						islocalmsg="2";
					}
					String guardText=mActivity.getString(R.string.chatroom_res_guardian_isopen);
					// Field 13 "1" switches the verb text; field 14 picks the tier and field 15
					// the period. Any other period value keeps "1个月".
					if ("1".equals(codeArr[13])) {
						guardText=mActivity.getString(R.string.chatroom_res_repay);
					}
					String tipText="";
					if ("1".equals(codeArr[14])) {
						tipText="的青铜守护，有效期";
					}else if ("2".equals(codeArr[14])) {
						tipText="的白银守护，有效期";
					}else if ("3".equals(codeArr[14])) {
						tipText="的黄金守护，有效期";
					}
					String timeText="1个月";
					if ("0".equals(codeArr[15])) {
						timeText="1周";
					}else if ("1".equals(codeArr[15])) {
						timeText="1个月";
					}else if ("2".equals(codeArr[15])) {
						timeText="3个月";
					}else if ("3".equals(codeArr[15])) {
						timeText="1年";
					}
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						messageInfo="<font color='"+textColor+"'>您已成功"+guardText+"</font><font color='"+textColorTwo+"'>"+TextUtils.htmlEncode(codeArr[7])+"</font><font color='"+textColor+"'>"+tipText+timeText+"</font>";
					}
				}else if ("24".equals(codeArr[0])||"9924".equals(codeArr[0])) {//私信文本
					if ("9924".equals(codeArr[0])) {
						islocalmsg="2";
					}
					// The text comes from a JSON object decoded out of field 13. Its "#333333"
					// colour is turned into white whatever the style is.
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						if (codeArr.length>13&&!TextUtils.isEmpty(codeArr[13])) {
							// If the decoded text is not valid JSON, the JSONObject constructor
							// throws; the catch below then leaves messageInfo empty, so null is
							// returned.
							String contype=CommonData.getUidFromBase64(codeArr[13]);
							JSONObject jb=new JSONObject(contype);
							if (contype.contains("pirvatetext")) {
								messageInfo=jb.getString("pirvatetext");
							}
						}
						if (!TextUtils.isEmpty(messageInfo)&&messageInfo.contains("#333333")) {
							messageInfo = messageInfo.replace("#333333","#ffffff");
						}
					}
				}else if ("23".equals(codeArr[0])||"9923".equals(codeArr[0])) {//抢红包
					if ("9923".equals(codeArr[0])) {
						islocalmsg="2";
					}
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						messageInfo="<font color='"+textColor+"'>抢到</font><font color='"+textColorTwo+"'>"+TextUtils.htmlEncode(codeArr[7])+"</font> <font color='"+textColor+"'>的红包，获得"+TextUtils.htmlEncode(codeArr[13])+"金币 </font>";
					}
				}else if ("21".equals(codeArr[0])) {//连麦选择，弹框或提示
					// Field 1 is JSON. Type "1" opens a two-button dialog and reports the choice
					// to the server; types "2" to "4" show a toast, and "3" also closes that
					// dialog. This branch never sets messageInfo, so it always returns null.
					if (codeArr.length>1) {
						final ConnMircPkSelectEntity entity = new Gson().fromJson(codeArr[1], ConnMircPkSelectEntity.class);
						if (entity!=null&&"1".equals(entity.style)) {
							if ("1".equals(entity.type)) {
								String content = !TextUtils.isEmpty(entity.dialog_des) ? entity.dialog_des : entity.d_content;
								myDialog.getGlobalAlertDialog(mActivity, entity.d_title, content,
										mActivity.getString(R.string.armygroup_res_through),
										mActivity.getString(R.string.armygroup_res_refuse),
										new UyiCommonCallBack() {
									@Override
									public void commonCallback(boolean isSuccess, String successDes, String failReason) {
										// isSuccess carries which dialog button was pressed and
										// becomes the accept or refuse type of the request.
										requestConnMircSelect(mActivity, myDialog, mUIHandler, mLoginEntity, isSuccess, entity);
									}
								});
							}else if ("2".equals(entity.type)) {
								myDialog.getToast(mActivity, entity.d_content);
							}else if ("3".equals(entity.type)) {
								myDialog.getToast(mActivity, entity.d_content);
								myDialog.cancelGlobalAlertDialog();
							}else if ("4".equals(entity.type)) {
								myDialog.getToast(mActivity, entity.d_content);
							}
						}
					}
				}else if ("16".equals(codeArr[0])||"9916".equals(codeArr[0])) {//等级升级
					if ("9916".equals(codeArr[0])) {
						islocalmsg="2";
					}
					String levelText="";
					String hint="";
					if ("1".equals(codeArr[7])) {
						levelText=ChatroomUtil.getChatShineLevel(codeArr[8], codeArr[5], false);
						hint="财富等级升为";
					}else if("2".equals(codeArr[7])){
						levelText=ChatroomUtil.getTalentLevel(codeArr[8], false);
						hint="才艺等级升为";
					}else if("3".equals(codeArr[7])){
						hint="经验升级为";
						levelText="1<chatcommon_img src='"+LevelManageLogic.EXPERIENCELEVELIMAGE[Integer.parseInt(codeArr[8])]+"'/>";
					}

					// For this type, the stealth check uses field 14 instead of field 6. For kind
					// "3", field 8 is an index into EXPERIENCELEVELIMAGE, and a value out of range
					// throws, which ends up as null.
					if (mLoginEntity != null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&& (mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[14], mLoginEntity.userid))) {
						messageInfo +="<font color='"+textColor+"'>恭喜您"+hint+levelText+"</font>";
					}
				}else if ("13".equals(codeArr[0])||"9913".equals(codeArr[0])) {
					if ("9913".equals(codeArr[0])) {
						islocalmsg="2";
					}
					if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)
							&& (mLoginEntity.userid.equals(codeArr[2]) || ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						// With at least 11 fields, field 10 is shown as is; shorter records show
						// field 7 in a fixed gold colour.
						if (codeArr.length>=11) {
							messageInfo+=SwitcheSpan.getTextStr(mActivity, codeArr[10]);
						}else {
							messageInfo+="<font color='#ddbc07'>"+SwitcheSpan.getTextStr(mActivity,codeArr[7])+"</font>";
						}
					}
				}else if ("12".equals(codeArr[0])||"9912".equals(codeArr[0])) {//禁言
					if ("9912".equals(codeArr[0])) {
						islocalmsg="2";
					}
					// Shown only to the target (field 8, or stealth field 12), never to the issuer
					// in field 2 or field 6.
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)&& !mLoginEntity.userid.equals(codeArr[2]) 
							&&!ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid)
							&& (mLoginEntity.userid.equals(codeArr[8])||ChatroomUtil.isRealUserToStealth(codeArr[12], mLoginEntity.userid))
							) {
						messageInfo +="<font color='"+textColor+"'>您被</font>"+ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid)
								+ "<a href='"
								+ TextUtils.htmlEncode(codeArr[1])
								+ "@userid" + TextUtils.htmlEncode(codeArr[2])
								+ "@userid" + TextUtils.htmlEncode(codeArr[3])
								+ "@userid" + TextUtils.htmlEncode(codeArr[4])
								+ "@userid" + TextUtils.htmlEncode(codeArr[5])
								+ "@userid" + TextUtils.htmlEncode(codeArr[6])
								+ "'>" + TextUtils.htmlEncode(codeArr[1])
								+ "</a></font> <font color='"+textColor+"'>禁止发言5分钟！ </font>";
					}
				}else if ("7".equals(codeArr[0])||"997".equals(codeArr[0])) {//私聊
					if ("997".equals(codeArr[0])) {
						islocalmsg="2";
					}
					// A logged-in sender (field 2/6) sees "我对 <target>", a logged-in recipient
					// (field 8/12) sees "<sender> 对我". A third party gets an empty result.
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
						if (mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid)) {
							messageInfo+="<font color='"+textColorTwo+"'>我</font>对 "
									+ChatroomUtil.addCarryLevelImage(mChatroomRs, codeArr[8], codeArr[9], codeArr[10], codeArr[11], codeArr[12])
									+ ChatroomUtil.setGuardianNickNameColor(codeArr[11],codeArr[12], mChatroomRs.roomid) 
									+"<a href='"
									+ TextUtils.htmlEncode(codeArr[7]) + "@userid" + TextUtils.htmlEncode(codeArr[8])
									+ "@userid" + TextUtils.htmlEncode(codeArr[9]) + "@userid" + TextUtils.htmlEncode(codeArr[10])
									+ "@userid" + TextUtils.htmlEncode(codeArr[11]) + "@userid" + TextUtils.htmlEncode(codeArr[12])
									+ "'>"+ TextUtils.htmlEncode(codeArr[7]) +"</a></font>"+ChatroomUtil.getRoleIdentity(codeArr[11])
									+"说: "+ SwitcheSpan.getTextStr(mActivity, codeArr[13]);
						}else if (mLoginEntity.userid.equals(codeArr[8])||ChatroomUtil.isRealUserToStealth(codeArr[12], mLoginEntity.userid)) {
							// The href joins fields 1 to 6 with the same "@userid" separator,
							// HTML-escaped, so the link carries the sender's record in input form.
							messageInfo+=ChatroomUtil.addCarryLevelImage(mChatroomRs, codeArr[2], codeArr[3], codeArr[4], codeArr[5], codeArr[6])
									+ ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid) 
									+"<a href='"
									+ TextUtils.htmlEncode(codeArr[1])
									+ "@userid" + TextUtils.htmlEncode(codeArr[2])
									+ "@userid" + TextUtils.htmlEncode(codeArr[3])
									+ "@userid" + TextUtils.htmlEncode(codeArr[4])
									+ "@userid" + TextUtils.htmlEncode(codeArr[5])
									+ "@userid" + TextUtils.htmlEncode(codeArr[6])
									+ "'>"+TextUtils.htmlEncode(codeArr[1])+"</a></font>"+ChatroomUtil.getRoleIdentity(codeArr[5])
									+ "对 <font color='"+textColorTwo+"'>我</font>说: " 
									+ SwitcheSpan.getTextStr(mActivity, codeArr[13]);
						}
					}else {
						//未登录时按连接ID判断是否发给自己
						XMPPConnection connection = XmppManager.getInstance().getConnection();
						// Without a login, the message counts as addressed to this client only
						// when field 8 equals the current XMPP connection ID.
						if (connection!=null&&!TextUtils.isEmpty(connection.getConnectionID())&&connection.getConnectionID().equals(codeArr[8])) {
							messageInfo+=ChatroomUtil.addCarryLevelImage(mChatroomRs, codeArr[2], codeArr[3], codeArr[4], codeArr[5], codeArr[6])
									+ ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid) 
									+"<a href='"
									+ TextUtils.htmlEncode(codeArr[1])
									+ "@userid" + TextUtils.htmlEncode(codeArr[2])
									+ "@userid" + TextUtils.htmlEncode(codeArr[3])
									+ "@userid" + TextUtils.htmlEncode(codeArr[4])
									+ "@userid" + TextUtils.htmlEncode(codeArr[5])
									+ "@userid" + TextUtils.htmlEncode(codeArr[6])
									+ "'>"+TextUtils.htmlEncode(codeArr[1])+"</a></font>"+ChatroomUtil.getRoleIdentity(codeArr[5])
									+ "对 <font color='"+textColorTwo+"'>我</font> 说: " 
									+ SwitcheSpan.getTextStr(mActivity, codeArr[13]);
						}
					}
				}else if ("6".equals(codeArr[0])||"996".equals(codeArr[0])) {
					if ("996".equals(codeArr[0])) {
						islocalmsg="2";
					}
					// Unlike the branches above, this type is shown to everyone: the sender sees
					// "我说", others see the sender's link.
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)
							&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						messageInfo+="<font color='"+textColorTwo+"'>我</font><font color='"+textColor+"'>说: "
								+ SwitcheSpan.getTextStr(mActivity, codeArr[7])+"</font>";
					}else {
						messageInfo+=ChatroomUtil.addCarryLevelImage(mChatroomRs, codeArr[2], codeArr[3], codeArr[4], codeArr[5], codeArr[6])
								+ ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid) 
								+"<a href='"
								+ TextUtils.htmlEncode(codeArr[1])
								+ "@userid" + TextUtils.htmlEncode(codeArr[2])+ "@userid" + TextUtils.htmlEncode(codeArr[3])
								+ "@userid" + TextUtils.htmlEncode(codeArr[4])+ "@userid" + TextUtils.htmlEncode(codeArr[5])
								+ "@userid" + TextUtils.htmlEncode(codeArr[6]) + "'>"+TextUtils.htmlEncode(codeArr[1])+"</a></font>"+ChatroomUtil.getRoleIdentity(codeArr[5])
								+"<font color='"+textColor+"'>说: "
								+ SwitcheSpan.getTextStr(mActivity, codeArr[7])+"</font>";
					}
				}else if ("5".equals(codeArr[0])||"995".equals(codeArr[0])||"4".equals(codeArr[0])||"994".equals(codeArr[0])) {//送礼
					if ("995".equals(codeArr[0])||"994".equals(codeArr[0])) {
						islocalmsg="2";
					}
					// Gift messages skip the user check. Field 14 is the gift key; a key missing
					// from the gift list makes gift null, and the NullPointerException leaves
					// messageInfo empty.
					GoodsListRsEntity gift=UyiRequestGiftList.getGiftList().get(codeArr[14]);
					// Field 15 is split on "@zz"; part 0 is the income amount.
					String[] incomeArr=codeArr[15].split("@zz",-1);
					String income=incomeArr[0];
					String giftImage="1<chatcommon_img src='"+gift.purl+"'/>";
					String unit;
					// "金币" is chosen only when the gift's returntype is "2" and isAnchor(field 11,
					// "1200") is false; otherwise "积分".
					if ("2".equals(gift.returntype)&&!ChatroomUtil.isAnchor(codeArr[11], "1200")) {
						unit="金币";
					}else {
						unit="积分";
					}
					// With 6 or more income parts, part 5 is shown as ready-made text; otherwise
					// the text is "您获得" plus the income and unit.
					if (incomeArr.length>=6) {
						messageInfo+=ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid)
								+ "<a href='"
								+ TextUtils.htmlEncode(codeArr[1])
								+ "@userid" + TextUtils.htmlEncode(codeArr[2])
								+ "@userid" + TextUtils.htmlEncode(codeArr[3])
								+ "@userid" + TextUtils.htmlEncode(codeArr[4])
								+ "@userid" + TextUtils.htmlEncode(codeArr[5])
								+ "@userid" + TextUtils.htmlEncode(codeArr[6])
								+ "'>"+TextUtils.htmlEncode(codeArr[1])
								+ "</a></font> <font color='#cf00ee'>送给您"+TextUtils.htmlEncode(codeArr[13])+"个"+gift.pname+giftImage+","+incomeArr[5]+"</font>";
					}else {
						messageInfo+=ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid)
								+ "<a href='"
								+ TextUtils.htmlEncode(codeArr[1])
								+ "@userid" + TextUtils.htmlEncode(codeArr[2])
								+ "@userid" + TextUtils.htmlEncode(codeArr[3])
								+ "@userid" + TextUtils.htmlEncode(codeArr[4])
								+ "@userid" + TextUtils.htmlEncode(codeArr[5])
								+ "@userid" + TextUtils.htmlEncode(codeArr[6])
								+ "'>"+TextUtils.htmlEncode(codeArr[1])
								+ "</a></font> <font color='#cf00ee'>送给您"+TextUtils.htmlEncode(codeArr[13])+"个"+gift.pname+giftImage+",您获得"+TextUtils.htmlEncode(income)+unit+"</font>";
					}
				}else if ("0".equals(codeArr[0])||"990".equals(codeArr[0])) {
					if ("990".equals(codeArr[0])) {
						islocalmsg="2";
					}
					if (mLoginEntity!=null&&!KOStringUtil.getInstance().isNull(mLoginEntity.userid)
							&&(mLoginEntity.userid.equals(codeArr[2])||ChatroomUtil.isRealUserToStealth(codeArr[6], mLoginEntity.userid))) {
						messageInfo+="<font color='"+textColorTwo+"'>我</font>说: "
								+ SwitcheSpan.getTextStr(mActivity, codeArr[7]);
					}else {
						messageInfo+=ChatroomUtil.addCarryLevelImage(mChatroomRs, codeArr[2], codeArr[3], codeArr[4], codeArr[5], codeArr[6])
								+ ChatroomUtil.setGuardianNickNameColor(codeArr[5],codeArr[6], mChatroomRs.roomid) 
								+"<a href='"
								+ TextUtils.htmlEncode(codeArr[1])
								+ "@userid" + TextUtils.htmlEncode(codeArr[2])+ "@userid" + TextUtils.htmlEncode(codeArr[3])
								+ "@userid" + TextUtils.htmlEncode(codeArr[4])+ "@userid" + TextUtils.htmlEncode(codeArr[5])
								+ "@userid" + TextUtils.htmlEncode(codeArr[6]) + "'>"+TextUtils.htmlEncode(codeArr[1])+"</a></font>"+ChatroomUtil.getRoleIdentity(codeArr[5])
								+"说: "
								+ SwitcheSpan.getTextStr(mActivity, codeArr[7]);
					}
				}else if ("53".equals(codeArr[0])) {//私信
					JSONObject jsonObject = new JSONObject(CommonData.getUidFromBase64(codeArr[1]));
					if(jsonObject.has("privateandroid")){
						messageInfo = jsonObject.getString("privateandroid");
					}
					if (!TextUtils.isEmpty(messageInfo)&&messageInfo.contains("#333333")) {
						messageInfo = messageInfo.replace("#333333","#ffffff");
					}
				}

				//根据等级、守护身份和爵位确定消息背景
				int level=Integer.parseInt(codeArr[4]);
				// Maps the level in field 4 to a background: 36–45 gives "2", 51 and above gives
				// "3", anything else "1". For example, 40 → "2", 48 → "1". A non-numeric field
				// throws here, keeping the text with background "0".
				String levelBg="1";
				if (level>=36&&level<46) {
					levelBg="2";
				}else if (level>=51) {
					levelBg="3";
				}
				available=levelBg;
				// A guardian identity for field 5 raises the background to "2", unless it is
				// already "3".
				if (!TextUtils.isEmpty(ChatroomUtil.getProtectIdentity(mChatroomRs, codeArr[5]))&&!"3".equals(levelBg)) {
					available="2";
				}
				// If field 5 has at least 8 "@@" parts and part 7 maps to a shine drawable, the
				// background is also raised to "2", unless it is "3".
				String[] roleArr=codeArr[5].split("@@",-1);
				if (roleArr.length>=8&&ChatroomUtil.getShineLevelDrawableID(roleArr[7])!=-1&&!"3".equals(available)) {
					available="2";
				}
			}
		} catch (Exception e) {}
		
		// An empty result, whether from a skipped branch, a user check or an exception, means no
		// entity; callers drop null.
		if (!TextUtils.isEmpty(messageInfo)) {
			PublicMessageEntity itemPublic=new PublicMessageEntity();
			itemPublic.islocalmsg=islocalmsg;
			itemPublic.msgbg=available;
			// Night style swaps the default dark text and link blue for this call's colours; day
			// style stores the HTML unchanged.
			if(LookModelUtil.isNightTimeStyle(mActivity, lookModel)){
				if (messageInfo.contains("#333333")) {
					messageInfo = messageInfo.replaceAll("#333333",textColor);
				}
				if (messageInfo.contains("#2e8ae5")) {
					messageInfo = messageInfo.replaceAll("#2e8ae5",textColorTwo);
				}
				itemPublic.message=messageInfo;
			}else {
				itemPublic.message=messageInfo;
			}
			return itemPublic;
		}
		return null;
	}
	
	private static void requestConnMircSelect(final Activity mActivity, final MyDialog myDialog, final Handler mUIHandler, LoginEntity mLoginEntity,
			boolean isAccepted,final ConnMircPkSelectEntity entity) {
		// Without a login, userid and password are sent as "-1".
		RoomMircRq rq = new RoomMircRq();
		if(mLoginEntity!=null){
			rq.userid = mLoginEntity.userid;
			rq.p = mLoginEntity.password;
			rq.name = "";
		}else {
			rq.userid = "-1";
			rq.p = "-1";
			rq.name = "";
		}
		rq.friendid = entity.friendid;
		rq.fname = "";
		// "2" reports acceptance and "3" refusal.
		rq.type = isAccepted ? "2" : "3";
		rq.styletype = entity.styletype;
		rq.version = UpdataVersionLogic.mCurrentVersion;
		rq.channelID = LocalInformation.getChannelId(mActivity);
		rq.deviceid = LocalInformation.getUdid(mActivity);
		ResponseListener responseListener = new ResponseListener() {
			
			@Override
			public void responseCallback(boolean isSuccess, final BaseEntity entity, String des) {
				// The callback thread is not assumed; toasts are posted to the UI handler. On
				// result "1", key.time is shown, then key.des if present.
				mUIHandler.post(new Runnable() {
					
					@Override
					public void run() {
						RoomMircRs mrs = (RoomMircRs) entity;
						if(mrs!=null&&"1".equals(mrs.result)){
							if(mrs.key!=null){
								myDialog.getToast(mActivity, mrs.key.time);
								if(!TextUtils.isEmpty(mrs.key.des))
									myDialog.getToast(mActivity, mrs.key.des);
							}
						}
					}
				});
			}
		};
		
		// Sends the request; the listener above handles the response.
		HttpRequest.requestConnMircOrEnsure(rq, responseListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The layout belongs to the Activity, so the listener is removed here to stop it padding a
		// list view that no longer exists.
		if (releate_message_layout!=null) {
			releate_message_layout.removeOnLayoutChangeListener(releate_message_listener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling thread and drops pending refreshes so nothing touches the adapter
		// after destruction.
		if (loopTimer!=null) {
			loopTimer.cancel();
		}
		if (mUIHandler!=null) {
			mUIHandler.removeMessages(1);
			mUIHandler.removeMessages(3);
		} 
	}
	
	/**
	 * True while a finger is on the list. It blocks what=1 refreshes; what=3 clears it.
	 */
	private boolean isBrowseMessage=false;
	/**
	* 处理列表触摸事件，浏览时暂停自动滚动到最后一条；
	*/
	public void dispatchTouchEvent(MotionEvent ev) {
		// This is a plain method, not a View override, so the caller must pass in touch events.
		// Down or move cancels any pending resume.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isBrowseMessage = true;
			mUIHandler.removeMessages(3);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mCallBack!=null) {
				mCallBack.touchChattingListView();
			}
			// Resumes auto-scroll 1000 ms after the finger lifts, unless a new touch cancels it
			// first.
			mUIHandler.sendEmptyMessageDelayed(3, 1000);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards the hidden state to the analytics helper after the base handling.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(UyiPrivateChatFragment.this, hidden);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(UyiPrivateChatFragment.this, view, savedInstanceState); }

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(UyiPrivateChatFragment.this, isVisibleToUser); }
}
