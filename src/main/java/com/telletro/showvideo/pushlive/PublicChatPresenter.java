/*
 * Turns raw public-chat strings into display entities and feeds them to a chat view on the main
 * thread. setPublicMessageList drains a caller's queue into two queues, each capped at 100
 * entries: the raw strings and the entities that getPublicMessage builds from them. It then sets
 * isNewMessage. A Timer, started from onCreate, runs every mloopTime ms and posts message 1 to a
 * main-looper Handler; handleMessage then copies the entity queue into mPublicMessageList and
 * calls notifyChatView. onCreate must run before anything posts, onCreateView supplies the
 * Activity the converters use, and onResume loads the login record used to recognise the user's
 * own messages.
 */
package com.telletro.showvideo.pushlive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.showvideo.balloon.UyiBalloonLogic;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.chatroom.ChatroomUtil;
import com.telletro.showvideo.emoji.SwitcheSpan;
import com.telletro.showvideo.entity.PublicMessageEntity;
import com.telletro.showvideo.function.logic.LevelManageLogic;
import com.telletro.showvideo.gift.UyiRequestGiftList;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.http.entity.GoodsListRsEntity;
import com.telletro.showvideo.http.util.KOStringUtil;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.ConstantUtil;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.util.SensitiveWordsUtils;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Acts as the Handler callback for its own main-looper Handler, and passes link, list-touch and
 * medal clicks on to the external listener.
 */
public class PublicChatPresenter implements Handler.Callback,CollectURLNameCallBack{
	/**
	 * Implemented by the view. notifyChatView is called on the main thread right after
	 * mPublicMessageList is refilled. getContainerActivity is read in onCreate and onCreateView.
	 */
	public interface IPublicChatPresenter {
		public void notifyChatView();
		public Activity getContainerActivity();
		public void dispatchTouchEvent(MotionEvent ev);
		public void setIsInCurrentPage(boolean isCurrentPage);
		public void onClick(View v);
	}
	/**
	 * Set once by the constructor. Every view callback in this class goes through it.
	 */
	private IPublicChatPresenter viewHandler;
	/**
	 * Receives the forwarded clicks. The three callback methods below call it without a null
	 * check, so it must be set before the chat text can be clicked.
	 */
	private UyiLiveInterface.IPublicChatForExternal iPublicChatForExternal;
	
	public PublicChatPresenter(IPublicChatPresenter handler){
		this.viewHandler = handler;
	}
	
	public void setIPublicChatForExternal(UyiLiveInterface.IPublicChatForExternal iPublicChatForExternal){
		this.iPublicChatForExternal = iPublicChatForExternal;
	}
	
	/**
	 * Null until onCreateView runs. Some branches of getPublicMessage need it. For example, the
	 * guardian branch calls getString on it; while it is null that call throws, the catch swallows
	 * the error, and the message gets no entity.
	 */
	private Activity mActivity;
	
	public void onCreateView() {
		mActivity = viewHandler.getContainerActivity();
	}
	
	/**
	 * Reloads the login record each time the page resumes. Many branches compare its userid with a
	 * message's sender or target field, so converted text can depend on when this last ran.
	 */
	public void onResume(){
		mLoginEntity = DB_CommonData.getLoginInfo(null);
	}
	
	/**
	 * Cancelling the timer stops further refresh posts. Removing pending message 1 keeps
	 * handleMessage from notifying a view that is being torn down. Messages sent with other what
	 * values through setHandlerMessage are not removed here.
	 */
	public void onDestroy(){
		if(loopTimer != null){
			loopTimer.cancel();
		}
		if(mUIHandler != null){
			mUIHandler.removeMessages(1);
		}
	}
	
	/**
	 * Created in onCreate on the application's main looper, with this object as callback.
	 * postPublicChatMsgToUI and setHandlerMessage need it to exist.
	 */
	private Handler mUIHandler;
	/**
	 * Snapshot the view renders. It is replaced as a whole in handleMessage on the main thread, in
	 * entity-queue order, oldest first.
	 */
	private ArrayList<PublicMessageEntity> mPublicMessageList = new ArrayList<PublicMessageEntity>();// 页面数据加载源
	/**
	 * Raw strings, newest at the tail, trimmed to 100. cancelMessage rebuilds the entity queue
	 * from these strings, and getOriginalPublicMessageQueue hands out this live queue.
	 */
	private LinkedBlockingQueue<String> mPublicQueue = new LinkedBlockingQueue<String>();// 原始数据存放队列
	/**
	 * Set while a pass of setPublicMessageList is running. A call arriving meanwhile returns at
	 * once and leaves its items in the caller's queue.
	 */
	private boolean isRunPublicMessageList = false;
	/**
	 * Starts false. While it stays false, the second-to-last pruning in setPublicMessageList
	 * removes nothing.
	 */
	boolean isMessageRemove = false;

	/**
	 * Entities built from the raw queue. The two queues are not index-aligned, because a string
	 * that converts to no entity is kept raw but adds nothing here.
	 */
	private LinkedBlockingQueue<PublicMessageEntity> mPublicChangeQueue = new LinkedBlockingQueue<PublicMessageEntity>();// 转换之后的数据存放队列
	
	/**
	 * Moves everything from queue into the two queues, prunes them, trims both to the newest 100,
	 * and marks new data for the timer. When it finishes, it calls itself again if the caller's
	 * queue grew while it ran.
	 */
	public void setPublicMessageList(LinkedBlockingQueue<String> queue) {
		try {
			// isShowMessage starts true, so in practice only a pass that is already running blocks
			// entry.
			if (!isRunPublicMessageList && isShowMessage) {
				// Flips false to true, marking this pass as in progress.
				isRunPublicMessageList = !isRunPublicMessageList;
				if (queue != null) {
					// Takes the size once, so strings added during the loop are left for the
					// recursive call at the end.
					int getSize = queue.size();
					if(getSize>0){
						for (int i = 0; i < getSize; i++) {
							String contentStr = queue.poll();
							mPublicQueue.add(contentStr);
							// A string whose conversion yields no text is still kept in the raw
							// queue, so cancelMessage can find it later.
							PublicMessageEntity publicMessageEntity = getPublicMessage(contentStr);
							if(publicMessageEntity != null){
								mPublicChangeQueue.add(publicMessageEntity);
							}
						}
						
						
						// LinkedBlockingQueue iterators are weakly consistent, so removing through
						// the queue inside this loop does not throw
						// ConcurrentModificationException.
						int itemAllNumber = mPublicQueue.size();
						if (itemAllNumber > 0) {
							int oriItemNumber = 0;
							Iterator<String> it = mPublicQueue.iterator();
							while (it.hasNext()) {
								oriItemNumber += 1;
								String message = it.next();
								if (!TextUtils.isEmpty(message)) {
									// The -1 limit keeps trailing empty fields, so field positions
									// stay fixed. For example, "15@useridA@useridB" splits to
									// ["15","A","B"].
									String[] stringNum = message.split("@userid", -1);
									// 倒数第二条为 15/9915 类型时去除
									if (("15".equals(stringNum[0]) || "9915".equals(stringNum[0]))
											&& oriItemNumber == itemAllNumber - 1 && isMessageRemove) {
										// Targets only the entry counted second from the end: with
										// 5 entries, that is the one when oriItemNumber is 4. A
										// balloon sent by the logged-in user (field 2) is kept.
										// This reads mLoginEntity, which onResume loads.
										if (stringNum[2].equals(mLoginEntity.userid)) {// 自己发送的不去除
										} else {
											// remove(Object) deletes the first equal string. That
											// is this entry unless an identical string sits
											// earlier in the queue.
											mPublicQueue.remove(message);
										}
									}
									// 17 类型消息不保留在原始队列中
									if ("17".equals(stringNum[0])) {
										// Only the raw copy of a type-17 string is dropped; its
										// entity stays in the change queue. Because cancelMessage
										// rebuilds entities from raw strings, type-17 entities
										// vanish after any cancel.
										mPublicQueue.remove(message);
									}
								}
							}
						}
						// Removing from the head drops the oldest. For example, 130 entries leads
						// to 30 removals, leaving the newest 100.
						itemAllNumber = mPublicQueue.size();
						if (itemAllNumber > 100) {
							for (int i = 0; i < itemAllNumber - 100; i++) {
								mPublicQueue.remove();
							}
						}
						
						// Same second-to-last pruning for entities, but it keys on istem "1".
						// getPublicMessage sets that for type 17/9917 and for balloons sent by
						// other users.
						itemAllNumber = mPublicChangeQueue.size();
						if (itemAllNumber > 0) {
							int oriItemNumber = 0;
							Iterator<PublicMessageEntity> it = mPublicChangeQueue.iterator();
							while (it.hasNext()) {
								oriItemNumber += 1;
								PublicMessageEntity message = it.next();
								if (message == null) {
									continue;
								}
								if ("1".equals(message.istem)) {
									if (oriItemNumber == itemAllNumber - 1 && isMessageRemove) {
										mPublicChangeQueue.remove(message);
									}
								}
								
							}
						}
						// Same cap of 100 as the raw queue, applied separately, so the two queues
						// can keep different numbers of messages.
						itemAllNumber = mPublicChangeQueue.size();
						if (itemAllNumber > 100) {
							for (int i = 0; i < itemAllNumber - 100; i++) {
								mPublicChangeQueue.remove();
							}
						}
						// Makes the next timer tick post a refresh without comparing last
						// messages.
						isNewMessage = true;
					}
				}
				// Cleared before the recursive call, so that call gets past the guard.
				isRunPublicMessageList = false;
				if (queue.size() > 0) {
					setPublicMessageList(queue);
				}
			}
		} catch (Exception e) {
			// Any failure clears the flag, so later calls are not blocked for good.
			isRunPublicMessageList = false;
		}
	}
	
	/**
	 * Returns the live queue itself, so callers see later trimming and cancels.
	 */
	public LinkedBlockingQueue<String> getOriginalPublicMessageQueue(){
		return mPublicQueue;
	}
	
	public ArrayList<PublicMessageEntity> getPublicMessageList(){
		if (mPublicMessageList == null) {
			mPublicMessageList = new ArrayList<PublicMessageEntity>();
		}
		return mPublicMessageList;
	}

	private LoginEntity mLoginEntity;// 登录的实体
	/**
	 * Starts true; setPublicMessageList only proceeds while it is true.
	 */
	private boolean isShowMessage = true;
	/**
	 * Gift combo text is added only while this is true. Mode "0" sets it true, "1" sets it false,
	 * and any other value leaves it unchanged.
	 */
	private boolean isCaromModel = true;
	private void setIsCaromModel(String mode) {
		if ("0".equals(mode)) {
			isCaromModel = true;
		} else if ("1".equals(mode)) {
			isCaromModel = false;
		}
	}

	/**
	 * handleMessage refreshes only while this equals "0".
	 */
	private String mCurrentType = "0";

	/**
	 * Must run before the timer or any cancel posts anything, because those paths use mUIHandler.
	 * arguments must hold the Parcelable "roominfo", whose roomid many conversion branches read.
	 */
	public void onCreate(Bundle arguments) {

		// Bound to the main looper, so handleMessage touches the list and view on the UI thread
		// even though the Timer posts from its own thread.
		mUIHandler = new Handler(MyApplicationProxy.getInstance().getApplication().getMainLooper(),this);
		
		mChatroomRs = arguments.getParcelable("roominfo");

		// Whatever the preference returns replaces the default "1". The gift branches later
		// compare it with "0" to decide whether combo counts may show.
		mRoomSettingStatus = SharePreferenceSave.getInstance(viewHandler.getContainerActivity()).getParameterSharePreference("roomgiftspecial");
		// Only "0" and "1" reach setIsCaromModel. Any other value leaves isCaromModel at true.
		if ("0".equals(mRoomSettingStatus)) {
			setIsCaromModel(mRoomSettingStatus);
		} else if ("1".equals(mRoomSettingStatus)) {
			setIsCaromModel(mRoomSettingStatus);
		}
		// Starts polling right away at the default 300 ms.
		setPublicChatLoopTime(mloopTime);
	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run as well. The Handler here is not
	 * subclassed, so that call does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1 && "0".equals(mCurrentType)) {
			// removeAll with the list itself as argument empties it. addAll then copies the
			// queue's current entities in order, oldest first.
			mPublicMessageList.removeAll(mPublicMessageList);
			mPublicMessageList.addAll(mPublicChangeQueue);
			viewHandler.notifyChatView();
		} 
		return false;
	}
	
	/**
	 * Deletes the first raw string exactly equal to strMessage. It then rebuilds every entity from
	 * the remaining raw strings with the current login and settings, and posts a refresh. Nothing
	 * happens if no string matches.
	 */
	public void cancelMessage(final String strMessage) {
		if(mPublicQueue == null || mPublicChangeQueue == null){
			return;
		}
		// 撤消掉公共消息
		boolean isFindFlag = false;
		Iterator<String> it = mPublicQueue.iterator();
		while (it.hasNext()) {
			String str = it.next();
			if (!TextUtils.isEmpty(str) && str.equals(strMessage)) {
				isFindFlag = true;
				// Iterator removal deletes exactly the matched element and no later duplicate.
				it.remove();
				break;
			}
		}
		
		if(isFindFlag){
			// The rebuild does not repeat the second-to-last pruning done in setPublicMessageList.
			// Type-17 strings were never kept raw, so their entities are gone after this.
			mPublicChangeQueue.clear();
			for(String contentStr : mPublicQueue){
				PublicMessageEntity publicMessageEntity = getPublicMessage(contentStr);
				if(publicMessageEntity != null){
					mPublicChangeQueue.add(publicMessageEntity);
				}
			}
			// Posts directly rather than waiting for the timer's comparison.
			postPublicChatMsgToUI();
		}
	}

	/**
	 * Set in setPublicMessageList and cleared by the timer after it posts.
	 */
	private boolean isNewMessage = false;// 判断公众聊天是否有新的消息产生
	/**
	 * Stays "1" until onCreate reads the stored setting. It is also passed to
	 * setGiftDrawableSource.
	 */
	private String mRoomSettingStatus = "1";

	/**
	 * Built at construction; setPublicChatLoopTime cancels it and builds a new one before
	 * scheduling.
	 */
	private Timer loopTimer = new Timer();
	/**
	 * Period between timer ticks, in milliseconds.
	 */
	private int mloopTime = 300;// 默认刷新间隔时间300ms
	
	/**
	 * what = 1 matches both the check in handleMessage and the removal in onDestroy.
	 */
	private void postPublicChatMsgToUI(){
		Message msg = mUIHandler.obtainMessage();
		msg.what = 1;
		mUIHandler.sendMessage(msg);
	}
	
	/**
	 * A cancelled java.util.Timer cannot take new tasks, so a new Timer is built each time the
	 * period changes. schedule(task, 0, period) runs the first tick at once and then repeats with
	 * a fixed delay.
	 */
	public void setPublicChatLoopTime(int loopTime) {
		mloopTime = loopTime;
		if (loopTimer != null) {
			loopTimer.cancel();
		}
		loopTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The catch swallows every exception, because an uncaught exception in a TimerTask
				// ends the Timer's thread and polling would stop.
				try {
					// Posts only when entities exist. It posts when the view list is still empty,
					// or when isNewMessage is set. Otherwise it posts only when the newest
					// entity's text differs from the newest shown one. For example, shown last "A"
					// and queued last "B" gives a post; "B" and "B" does not.
					if (mPublicMessageList != null && mPublicChangeQueue != null && mPublicChangeQueue.size() > 0) {
						if (mPublicMessageList.size() > 0) {
							if (isNewMessage) {
								postPublicChatMsgToUI();
								isNewMessage = false;
							} else {
								// LinkedBlockingQueue has no way to peek at its tail, so the loop
								// walks to the last element.
								PublicMessageEntity lastEntity  = null;
								Iterator<PublicMessageEntity> it = mPublicChangeQueue.iterator();
								while(it.hasNext()){
									lastEntity = it.next();
								}
								PublicMessageEntity lastMessageEntity = mPublicMessageList.get(mPublicMessageList.size() - 1);
								if (lastEntity != null && !TextUtils.isEmpty(lastEntity.message) && !lastEntity.message.equals(lastMessageEntity.message)) {
									postPublicChatMsgToUI();
								}
							}
						} else {
							postPublicChatMsgToUI();
						}
					}
				} catch (Exception e) {
				}

			}
		};
		loopTimer.schedule(task, 0, mloopTime);
	}
	
	private PublicMessageEntity getPublicMessage(String publicMessage){
		// Staying empty means the method returns null, so the message is not shown.
		String strMessage = "";
		String strMessages = null;
		// "1" marks an entity that the second-to-last pruning may remove.
		String strTem = "0";
		boolean isLocalFlag = true;
		// Keeps "0" only if an exception happens before the background is worked out.
		String strBgFlag = "0";
		int topAndBottomPadding = 0;
		try {
			// Emoji conversion runs before the split, so it sees the whole raw string.
			String mPublicMessage = SwitcheSpan.getSmileUniCode(publicMessage);
			String[] stringNum = mPublicMessage.split("@userid", -1);
			// A string with no "@userid" separator gives no entity.
			if (stringNum != null && stringNum.length > 1) {
				// The type code is stored as messageindex.
				strMessages = stringNum[0];
				// Field 1 is decoded through CommonData.getUidFromBase64 and parsed as JSON; its
				// amsg text is used. The two replaceAll calls then swap colour codes the same way
				// other branches in this method do.
				if ("50".equals(stringNum[0])) {
					JSONObject dataObject = new JSONObject(CommonData.getUidFromBase64(stringNum[1]));
					if (dataObject.has("amsg")) {
						strMessage = dataObject.getString("amsg");
					}
					strMessage = strMessage.replaceAll("#333333", "#ffffff");
					strMessage = strMessage.replaceAll("#2e8ae5", "#80bfff");
				} else if ("36".equals(stringNum[0])) {
					// Needs at least 19 fields; field 9 holds the JSON with the PK details. Result
					// type "4" also reads field 19, so with exactly 19 fields it throws, the catch
					// swallows the error, and no entity is made.
					if (stringNum.length >= 19) {

						JSONObject object = new JSONObject(CommonData.getUidFromBase64(stringNum[9]));
						String mtype = "";
						if (object.has("mtype")) {
							mtype = object.getString("mtype");
						}
						String pkType = "";
						if (object.has("pkstyledes")) {
							pkType = object.getString("pkstyledes");
						}
						String pkEvent = "";
						if (object.has("des")) {
							pkEvent = object.getString("des");
						}
						
						if (mtype.equals("2")) {
							// The first user's link uses fields 1 to 6 and the second user's uses
							// fields 10 to 15, each shown by its name field.
							strMessage = "<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6]
									+ "'>" + stringNum[1] + "</a></font>接受<font color='#80bfff'><a href='" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "@userid"
									+ stringNum[15] + "'>" + stringNum[10] + "</a></font>发起的PK，PK方式：" + pkType + "，惩罚方式：" + pkEvent;
						} else if (mtype.equals("4")) {
							JSONObject jsonObj = new JSONObject(CommonData.getUidFromBase64(stringNum[19]));
							String result = "";
							if (jsonObj.has("result")) {
								result = jsonObj.getString("result");
							}
							String winnerUserid = "";
							if (jsonObj.has("winnerUserid")) {
								winnerUserid = jsonObj.getString("winnerUserid");
							}

							String loseEvent = "无";
							if (jsonObj.has("pkpunishdes")) {
								loseEvent = jsonObj.getString("pkpunishdes");
							}
							// The winner is matched against field 2 and then field 11, and the
							// matched side is written first. A winner id matching neither leaves
							// no text. Result "2" is a draw, and it shows pkEvent as the penalty.
							if ("1".equals(result) && !TextUtils.isEmpty(winnerUserid)) {
								// 有胜者
								if (winnerUserid.equals(stringNum[2])) {
									strMessage = "<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6]
											+ "'>" + stringNum[1] + "</a></font>在PK中战胜<font color='#80bfff'><a href='" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "@userid"
											+ stringNum[15] + "'>" + stringNum[10] + "</a></font>，失败惩罚：" + loseEvent;
								} else if (winnerUserid.equals(stringNum[11])) {
									strMessage = "<font color='#80bfff'><a href='" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "@userid" + stringNum[15]
											+ "'>" + stringNum[10] + "</a></font>在PK中战胜<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid"
											+ stringNum[6] + "'>" + stringNum[1] + "</a></font>，失败惩罚：" + loseEvent;
								}
							} else if ("2".equals(result)) {
								strMessage = "<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6]
										+ "'>" + stringNum[1] + "</a></font>在PK中战平<font color='#80bfff'><a href='" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "@userid"
										+ stringNum[15] + "'>" + stringNum[10] + "</a></font>，失败惩罚：" + pkEvent;
							}
						}
					}
				} else if ("200".equals(stringNum[0])) {
					if (stringNum.length > 2) {
						String value = "200@userid0@userid";
						for (int i = 2; i < stringNum.length; i++) {
							value += stringNum[i] + "@userid";
						}
						String strInputParameter = stringNum[1];
						if (stringNum.length >= 32) {
							strInputParameter = new String(Base64.decode(stringNum[31], Base64.DEFAULT));
						}

						if (!TextUtils.isEmpty(strInputParameter) && strInputParameter.contains("#333333")) {
							strInputParameter = strInputParameter.replace("#333333", "#ffffff");
						}

						// Field 16 "0" shows plain text and "1" wraps it in the link. With 17 or
						// more fields, any other value leaves no text.
						if (stringNum.length >= 17) {
							if ("0".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + strInputParameter;
							} else if ("1".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + "<a href='" + value + "'>" + strInputParameter + "</a>";
							}
						} else {
							strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + strInputParameter;
						}
					} else {
						strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + stringNum[1];
					}
				} else if ("33".equals(stringNum[0])) {
					// Works like type 200 but with "33@userid0@userid" as the link prefix.
					if (stringNum.length > 2) {
						String value = "33@userid0@userid";
						for (int i = 2; i < stringNum.length; i++) {
							value += stringNum[i] + "@userid";
						}

						String strInputParameter = stringNum[1];
						if (stringNum.length >= 32) {
							strInputParameter = new String(Base64.decode(stringNum[31], Base64.DEFAULT));
						}

						if (!TextUtils.isEmpty(strInputParameter) && strInputParameter.contains("#333333")) {
							strInputParameter = strInputParameter.replace("#333333", "#ffffff");
						}

						if (stringNum.length >= 17) {
							if ("0".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + strInputParameter;
							} else if ("1".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + "<a href='" + value + "'>" + strInputParameter + "</a>";
							}
						} else {
							strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + strInputParameter;
						}
					} else {
						strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + stringNum[1];
					}
				} else if ("32".equals(stringNum[0]) || "9932".equals(stringNum[0])) {// 贡献等级提升
					if ("9932".equals(stringNum[0])) {
						isLocalFlag = false;
					} else {
						isLocalFlag = true;
					}
					String levelType = "";
					if ("1".equals(stringNum[7])) {
						levelType = "礼物贡献升为";
					} else if ("2".equals(stringNum[7])) {
						levelType = "气球贡献升为";
					}
					String dLevelDrawable = ChatroomUtil.getDLevelDrawable(stringNum[7], stringNum[8]);
					strMessage = "恭喜<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1]
							+ "</a></font>" + levelType + dLevelDrawable;
				} else if ("29".equals(stringNum[0]) || "9929".equals(stringNum[0])) {
					if ("9929".equals(stringNum[0])) {
						isLocalFlag = false;
					} else {
						isLocalFlag = true;
					}
					String noticeText = stringNum[1];
					if (stringNum.length >= 4) {
						noticeText = new String(Base64.decode(stringNum[3], Base64.DEFAULT));
					}
					if (!TextUtils.isEmpty(noticeText) && noticeText.contains("#333333")) {
						noticeText = noticeText.replace("#333333", "#ffffff");
					}
					strMessage = "" + noticeText;
					if (strMessage.contains("#2e8ae5")) {
						strMessage = strMessage.replaceAll("#2e8ae5", "#80bfff");
					}
				} else if ("27".equals(stringNum[0]) || "9927".equals(stringNum[0])) {// 守护
					if ("9927".equals(stringNum[0])) {
						isLocalFlag = false;
					} else {
						isLocalFlag = true;
					}
					String strGuardian = mActivity.getString(R.string.chatroom_res_guardian_isopen);
					if ("1".equals(stringNum[13])) {
						strGuardian = mActivity.getString(R.string.chatroom_res_repay);
					}

					String day = "";
					if ("0".equals(stringNum[15])) {
						day = "（周）";
					} else if ("1".equals(stringNum[15])) {
						day = "（月）";
					} else if ("2".equals(stringNum[15])) {
						day = "（季）";
					} else if ("3".equals(stringNum[15])) {
						day = "（年）";
					}

					String cartypeTxt = "";
					if (stringNum.length > 17) {
						JSONObject object = new JSONObject(stringNum[17]);
						String gconstellatory = "";
						if (object.has("gconstellatory")) {
							gconstellatory = object.getString("gconstellatory");
						}
						cartypeTxt = gconstellatory;
					}
					String guardianTxt = "";
					if ("1".equals(stringNum[14])) {
						guardianTxt = "的" + cartypeTxt + "青铜守护" + day + "1<chatcommon_img src='2131231076'/>";
					} else if ("2".equals(stringNum[14])) {
						guardianTxt = "的" + cartypeTxt + "白银守护" + day + "1<chatcommon_img src='2131232498'/>";
					} else if ("3".equals(stringNum[14])) {
						guardianTxt = "的" + cartypeTxt + "黄金守护" + day + "1<chatcommon_img src='2131231731'/>";
					}

					strMessage = "" + ChatroomUtil.setGuardianNickNameColor(stringNum[5], stringNum[6], mChatroomRs.roomid, "#80bfff") + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4]
							+ "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font><font color='#ffffff'>" + strGuardian  + "</font>" + "<font color='#80bfff'><a href='" + stringNum[7] + "@userid" + stringNum[8]
							+ "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</a></font><font color='#ffffff'>" + guardianTxt
							+ "</font>";
				} else if ("24".equals(stringNum[0]) || "9924".equals(stringNum[0])) {
					if (stringNum.length > 13) {
						if (!TextUtils.isEmpty(stringNum[13])) {
							String jsonResult = CommonData.getUidFromBase64(stringNum[13]);
							JSONObject jsonObject = new JSONObject(jsonResult);
							if (jsonResult.contains("type")) {
								jsonObject.getString("type");
							}
							if (jsonResult.contains("roomid")) {
								jsonObject.getString("roomid");
							}

							if (jsonResult.contains("publictext")) {
								strMessage = jsonObject.getString("publictext");
							}
							strMessage = strMessage.replaceAll("#333333", "#ffffff");
							strMessage = strMessage.replaceAll("#2e8ae5", "#80bfff");
						}
					}
				} else if ("23".equals(stringNum[0]) || "9923".equals(stringNum[0])) {// 抢红包
					if("9923".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					String grabColor = "#80bfff";
					if (ChatroomUtil.isStealthForUser(stringNum[6])) {
						grabColor = "#999999";
					}
					strMessage = "<font color='" + grabColor + "'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>"
							+ stringNum[1] + "</a></font><font color='#ffffff'>抢到</font><font color='#80bfff'><a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid"
							+ stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</a></font><font color='#ffffff'>的红包，获得" + stringNum[13] + "金币</font>";
				} else if ("22".equals(stringNum[0]) || "9922".equals(stringNum[0]) || "28".equals(stringNum[0]) || "9928".equals(stringNum[0]) || "47".equals(stringNum[0]) || "9947".equals(stringNum[0])) {// 送出红包
					if("9922".equals(stringNum[0]) || "9928".equals(stringNum[0]) || "9947".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					float topBottomSize = 2.0f;
					topAndBottomPadding = DipUtils.dip2px(mActivity, topBottomSize);
					String sendEnvelopType = "";
					int envelopId = R.drawable.envelop_lucky_small;
					if ("28".equals(stringNum[0])) {
						sendEnvelopType = "口令";
						envelopId = R.drawable.envelop_commod_small;
					} else if ("22".equals(stringNum[0])) {
						sendEnvelopType = "手气";
						envelopId = R.drawable.envelop_lucky_small;
					} else if ("47".equals(stringNum[0])) {
						sendEnvelopType = "粉丝";
						envelopId = R.drawable.envelop_fans_small;
					}

					strMessage = "<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1]
							+ "</a></font><font color='#ffffff'>送出" + stringNum[9] + "个" + sendEnvelopType + "红包1<chatcommon_img src='" + envelopId + "'/>" + "</font>";
				} else if ("18".equals(stringNum[0]) || "9918".equals(stringNum[0])) {// 进入房间（座驾）
					if("9918".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					String enterUserTxt = ChatroomUtil.addLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6])
							+ ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid"
							+ stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>" + ChatroomUtil.getRoleIdentity(stringNum[5]);
					if (stringNum.length > 8 && !KOStringUtil.getInstance().isNull(stringNum[8])) {
						if (stringNum.length > 9 && !KOStringUtil.getInstance().isNull(stringNum[9])) {
							JSONObject carObject = new JSONObject(stringNum[9]);
							String cartype = "";
							if (carObject.has("cartype")) {
								cartype = carObject.getString("cartype");
							}
							boolean isSelf = false;
							if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
								isSelf = mLoginEntity.userid.equals(stringNum[2]) || ChatroomUtil.isRealUserToStealth(stringNum[6], mLoginEntity.userid);
							}
							if (isSelf) {
								if ("1".equals(cartype)) {
									strMessage = enterUserTxt + "</font>" + stringNum[7] + "<font color='#80bfff'><a href='" + stringNum[2] + ConstantUtil.KEY_MYCAR + "'>【停车】</a></font>1<chatcommon_img src='" + stringNum[8] + "'/>";
								} else if ("2".equals(cartype)) {
									strMessage = enterUserTxt + "</font>" + stringNum[7] + "<font color='#80bfff'><a href='" + stringNum[2] + ConstantUtil.KEY_MYCAR + "'>【停车】</a></font>";
								}
							} else {
								if ("1".equals(cartype)) {
									strMessage = enterUserTxt + "</font>" + stringNum[7] + "1<chatcommon_img src='" + stringNum[8] + "'/>";
								} else if ("2".equals(cartype)) {
									strMessage = enterUserTxt + "</font>" + stringNum[7];
								}
							}
						} else {
							strMessage = enterUserTxt + "</font>进入房间。1<chatcommon_img src='" + stringNum[8] + "'/>";
						}
					} else {
						strMessage = enterUserTxt + "进入房间";
					}
				} else if ("17".equals(stringNum[0]) || "9917".equals(stringNum[0])) {
					if("9917".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					strTem = "1";
					if ("0".equals(stringNum[3]) && "1".equals(stringNum[4]) && "0".equals(stringNum[5])) {
						strMessage = "<font color='#80bfff'>" + stringNum[1] + "</font>进入房间";
					}
				} else if ("16".equals(stringNum[0]) || "9916".equals(stringNum[0])) {// 等级提升
					if("9916".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					if ("1".equals(stringNum[7])) {
						Log.d("getPublicMessage", "getPublicMessage: 12");
						String chatShineLevel = ChatroomUtil.getChatShineLevel(stringNum[8], stringNum[5], false);
						strMessage = "恭喜<font color='#80bfff'><a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1]
								+ "</a></font>财富等级升为" + chatShineLevel;
					} else if ("2".equals(stringNum[7])) {
						String talentLevel = ChatroomUtil.getTalentLevel(stringNum[8], false);
						strMessage = "恭喜<font color='#80bfff'><a href='" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "'>" + stringNum[9]
								+ "</a></font>才艺等级升为" + talentLevel;
					} else if ("3".equals(stringNum[7])) {
						String experienceImg = "1<chatcommon_img src='" + LevelManageLogic.EXPERIENCELEVELIMAGE[Integer.parseInt(stringNum[8])] + "'/>";
						strMessage = "恭喜<font color='#80bfff'><a href='" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "@userid" + stringNum[13] + "@userid" + stringNum[14] + "'>" + stringNum[9]
								+ "</a></font>经验升级为" + experienceImg;
					}
				} else if ("15".equals(stringNum[0]) || "9915".equals(stringNum[0])) {// 气球
					if("9915".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// Padding is 1 dp. The level in field 8 is capped at 9 so it stays a usable
					// POPULARBALLOON index; for example, 12 becomes 9. The fixed icon tag is
					// stripped from field 7, then one icon is appended per count in field 9. With
					// exactly 9 fields, or an unparsable count, the inner catch adds a single
					// icon.
					topAndBottomPadding = DipUtils.dip2px(mActivity, 1.0f);
					if (stringNum.length >= 9) {
						int balloonLevel = Integer.parseInt(stringNum[8]);
						if (balloonLevel >= 9) {
							balloonLevel = 9;
						}
						stringNum[7] = stringNum[7].replaceAll("1<chatcommon_img src='2130837870'/>", "");
						try {
							int balloonCount = Integer.parseInt(stringNum[9]);
							for (int i = 0; i < balloonCount; i++) {
								stringNum[7] = stringNum[7] + "1<chatcommon_img src='" + UyiBalloonLogic.POPULARBALLOON[balloonLevel] + "'/>";
							}
						} catch (Exception e) {
							// 数量无法解析时只显示一个气球
							stringNum[7] = stringNum[7] + "1<chatcommon_img src='" + UyiBalloonLogic.POPULARBALLOON[balloonLevel] + "'/>";
						}
					}
					strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4]
							+ "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>" + SwitcheSpan.getTextStr(mActivity, stringNum[7]);
					// Other users' balloons are temporary ("1"); the user's own, matched by id or
					// stealth check, stay "0" so the pruning keeps them.
					strTem = "1";
					if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
						if (mLoginEntity.userid.equals(stringNum[2]) || ChatroomUtil.isRealUserToStealth(stringNum[6], mLoginEntity.userid)) {
							strTem = "0";
						}
					}
				} else if ("13".equals(stringNum[0]) || "9913".equals(stringNum[0])) {
					if("9913".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// With 12 or more fields the text is Base64-decoded field 11; with exactly 11
					// it is field 10; with fewer it is field 7, wrapped in a fixed colour.
					if (stringNum.length >= 11) {
						if (stringNum.length >= 12) {
							strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4]
									+ "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>" + SwitcheSpan.getTextStr(mActivity, new String(Base64.decode(stringNum[11], Base64.DEFAULT)));
						} else {
							strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4]
									+ "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>" + SwitcheSpan.getTextStr(mActivity, stringNum[10]);
						}
					} else {
						strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4]
								+ "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font><font color='#ddbc07'>" + SwitcheSpan.getTextStr(mActivity, stringNum[7]) + "</font>";
					}
				} else if ("11".equals(stringNum[0]) || "9911".equals(stringNum[0]) || "12".equals(stringNum[0]) || "9912".equals(stringNum[0])) {
					if("9911".equals(stringNum[0]) || "9912".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// The target from fields 7 to 12 comes first, then the actor from fields 1 to
					// 6, then the action text in field 13.
					strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid) + "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10]
							+ "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>被" + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='"
							+ stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>"
							+ SwitcheSpan.getTextStr(mActivity, stringNum[13]);
				} else if ("9".equals(stringNum[0]) || "999".equals(stringNum[0])) {
					if("999".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// The link prefix is "9@userid9@userid"; with 31 or more fields, the text is
					// Base64-decoded field 30. Field 16 picks what replaces "[img]", using the
					// level in field 17: "3" experience, "2" talent, "1" user. "0", "4", "5" and
					// "6" keep the text unchanged, and any other value leaves no text.
					if (stringNum.length > 2) {
						String value = "9@userid9@userid";
						for (int i = 2; i < stringNum.length; i++) {
							value += stringNum[i] + "@userid";
						}
						String strInputParameter = stringNum[1];
						if (stringNum.length >= 31) {
							strInputParameter = new String(Base64.decode(stringNum[30], Base64.DEFAULT));
						}
						if (!TextUtils.isEmpty(strInputParameter) && strInputParameter.contains("#333333")) {
							strInputParameter = strInputParameter.replace("#333333", "#ffffff");
						}
						if (stringNum.length >= 17) {
							if ("3".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + value + "'>" + strInputParameter.replace("[img]", ChatroomUtil.getExperienceLevel(stringNum[17])) + "</a>";
							} else if ("2".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + value + "'>" + strInputParameter.replace("[img]", ChatroomUtil.getTalentLevel(stringNum[17], false)) + "</a>";
							} else if ("1".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + value + "'>" + strInputParameter.replace("[img]", ChatroomUtil.getUserLevel(null, stringNum[17], null, false)) + "</a>";
							} else if ("4".equals(stringNum[16]) || "5".equals(stringNum[16]) || "6".equals(stringNum[16]) || "0".equals(stringNum[16])) {
								strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + value + "'>" + strInputParameter + "</a>";
							}
						} else {
							strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + value + "'>" + strInputParameter + "</a>";
						}
					} else {
						strMessage = "1<chatcommon_img src='2131232620'/>&nbsp;" + stringNum[1];
					}
				} else if ("5".equals(stringNum[0]) || "995".equals(stringNum[0])) {// 送礼
					if("995".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// The gift is looked up by field 14. The count is field 13, or field 16 when
					// there are more than 16 fields; a non-numeric count throws and no entity is
					// made. Gift types "14" and "15" get their own image; others get one based on
					// count, image URL and room setting.
					GoodsListRsEntity shopdata = UyiRequestGiftList.getGiftList().get(stringNum[14]);
					int giftCount = Integer.parseInt(stringNum[13]);
					if (stringNum.length > 16) {
						giftCount = Integer.parseInt(stringNum[16]);
					}
					String giftsgifttype = "";
					if ("14".equals(shopdata.sgifttype)) {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "14");
					} else if ("15".equals(shopdata.sgifttype)) {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "15");
					} else {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setGiftDrawableSource(giftCount, shopdata.purl, mRoomSettingStatus);
					}
					String comboNumber = "";
					// 连击
					if (isCaromModel) {
						String[] caromValue = stringNum[15].split("@zz", -1);
						if (caromValue.length > 1 && "0".equals(mRoomSettingStatus)) {
							int comboend = 0;
							try {
								comboend = Integer.parseInt(caromValue[1]);
							} catch (Exception e) {
							}
							if (comboend > 0) {
								comboNumber = "&nbsp;<font_1 size='" + DipUtils.dip2px(mActivity,16.0f) + "' color='#ff7fff'>连击×" + comboend + "</font_1>";
							}
						}
					}

					strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3]
							+ "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>送给" + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid)
							+ "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>" + giftsgifttype
							+ comboNumber;// 一个{礼物单位}{礼物名称}
				} else if ("4".equals(stringNum[0]) || "994".equals(stringNum[0])) {// 送礼
					if("994".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// Same gift lookup and count rules as type 5. The combo here uses 18 dp and
					// its own colour, and the logged-in and logged-out forms close the links
					// differently.
					GoodsListRsEntity shopdata = UyiRequestGiftList.getGiftList().get(stringNum[14]);
					int giftCount = Integer.parseInt(stringNum[13]);
					if (stringNum.length > 16) {
						giftCount = Integer.parseInt(stringNum[16]);
					}
					String giftsgifttype = "";
					if ("14".equals(shopdata.sgifttype)) {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "14");
					} else if ("15".equals(shopdata.sgifttype)) {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "15");
					} else {
						giftsgifttype = giftCount + "个" + shopdata.pname + " " + ChatroomUtil.setGiftDrawableSource(giftCount, shopdata.purl, mRoomSettingStatus);
					}
					String comboNumber = "";
					// 连击
					if (isCaromModel) {
						String[] caromValue = stringNum[15].split("@zz", -1);
						if (caromValue.length > 1 && "0".equals(mRoomSettingStatus)) {
							int comboend = 0;
							try {
								comboend = Integer.parseInt(caromValue[1]);
							} catch (Exception e) {
							}
							if (comboend > 0) {
								comboNumber = "&nbsp;<font_1 size='" + DipUtils.dip2px(mActivity,18.0f) + "' color='#f748fd'>连击×" + comboend + "</font_1>";
							}
						}
					}

					if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
						strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3]
								+ "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>送给" + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid)
								+ "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</a></font>" + giftsgifttype
								+ comboNumber;
					} else {
						strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3]
								+ "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>送给" + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid)
								+ "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>" + giftsgifttype
								+ comboNumber;
					}
				} else if ("3".equals(stringNum[0]) || "993".equals(stringNum[0])) {// 对某人说话
					if("993".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// Fields 1 to 6 are the speaker, 7 to 12 the target, and 13 the text, which
					// passes the sensitive-word filter with "*". If the speaker is the user, the
					// speaker is not linked. If the target is the user, the target shows as plain
					// coloured text. Otherwise, and when not logged in, both are linked.
					if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
						if (!mLoginEntity.userid.equals(stringNum[2]) && !ChatroomUtil.isRealUserToStealth(stringNum[6], mLoginEntity.userid)) {
							if(!mLoginEntity.userid.equals(stringNum[8]) && !ChatroomUtil.isRealUserToStealth(stringNum[12], mLoginEntity.userid)){
								strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
										+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>"
										+ ChatroomUtil.getRoleIdentity(stringNum[5]) + " 对 " + ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[8], stringNum[9], stringNum[10], stringNum[11], stringNum[12])
										+ ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid) + "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10]
										+ "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>" + ChatroomUtil.getRoleIdentity(stringNum[11]) + "说:"
										+ SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[13], "*"));
							}else{
								strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
										+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>"
										+ ChatroomUtil.getRoleIdentity(stringNum[5]) + " 对 " + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid) + "<font color='#80bfff'>" + stringNum[7]
										+ "</font>说:" + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[13], "*"));
							}
						} else {
							strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + stringNum[1] + "</font>对"
									+ ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[8], stringNum[9], stringNum[10], stringNum[11], stringNum[12])
									+ ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid) + "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10]
									+ "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>" + ChatroomUtil.getRoleIdentity(stringNum[11]) + "说:"
									+ SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[13], "*"));
						}
					} else {
						strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
								+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</font>"
								+ ChatroomUtil.getRoleIdentity(stringNum[5]) + "对  " + ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[8], stringNum[9], stringNum[10], stringNum[11], stringNum[12]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[11], stringNum[12], mChatroomRs.roomid)
								+ "<a href='" + stringNum[7] + "@userid" + stringNum[8] + "@userid" + stringNum[9] + "@userid" + stringNum[10] + "@userid" + stringNum[11] + "@userid" + stringNum[12] + "'>" + stringNum[7] + "</font>"
								+ ChatroomUtil.getRoleIdentity(stringNum[11]) + "说:" + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[13], "*"));
					}
				} else if ("0".equals(stringNum[0]) || "990".equals(stringNum[0])) {// 说话
					if("990".equals(stringNum[0])){
						isLocalFlag = false;
					}else{
						isLocalFlag = true;
					}
					// Field 7 is the spoken text, filtered with "*". Both logged-in branches and
					// the logged-out branch build the same markup.
					if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
						if (mLoginEntity.userid.equals(stringNum[2]) || ChatroomUtil.isRealUserToStealth(stringNum[6], mLoginEntity.userid)) {
							strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
									+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>"
									+ ChatroomUtil.getRoleIdentity(stringNum[5]) + "说: " + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[7], "*"));
						} else {
							strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
									+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>"
									+ ChatroomUtil.getRoleIdentity(stringNum[5]) + "说: " + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[7], "*"));
						}
					} else {
						strMessage = ChatroomUtil.addCarryLevelImage(mChatroomRs, stringNum[2], stringNum[3], stringNum[4], stringNum[5], stringNum[6]) + ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid)
								+ "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1] + "</a></font>"
								+ ChatroomUtil.getRoleIdentity(stringNum[5]) + "说: " + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(stringNum[7], "*"));
					}
				} else if ("35".equals(stringNum[0]) || "9935".equals(stringNum[0])) {
					// Needs at least 8 fields and non-empty fields 1 and 7; otherwise there is no
					// entity.
					if (stringNum.length >= 8 && !TextUtils.isEmpty(stringNum[1]) && !TextUtils.isEmpty(stringNum[7])) {

						if (stringNum[7].contains("#333333")) {
							stringNum[7] = stringNum[7].replaceAll("#333333", "#ffffff");
						}

						strMessage = ChatroomUtil.setGuardianNickNameColorForPhoneRoom(stringNum[5], stringNum[6], mChatroomRs.roomid) + "<a href='" + stringNum[1] + "@userid" + stringNum[2] + "@userid" + stringNum[3] + "@userid" + stringNum[4] + "@userid" + stringNum[5] + "@userid" + stringNum[6] + "'>" + stringNum[1]
								+ "</a></font>" + stringNum[7];
					}
				} else if ("53".equals(stringNum[0])) {
					// Field 1 is decoded through CommonData.getUidFromBase64, and the JSON key
					// publicandroid gives the text.
					JSONObject dataObject = new JSONObject(CommonData.getUidFromBase64(stringNum[1]));
					if (dataObject.has("publicandroid")) {
						strMessage = dataObject.getString("publicandroid");
					}
					if (!TextUtils.isEmpty(strMessage) && strMessage.contains("#333333")) {
						strMessage = strMessage.replace("#333333", "#ffffff");
					}
				} else if ("-1".equals(stringNum[0])) {
					// Field 1 is shown exactly as received.
					strMessage = "" + stringNum[1];
				}

				// 根据等级与身份确定消息背景
				int level = Integer.parseInt(stringNum[4]);
				// Level ranges: 36 to 45 gives "2", 51 and up gives "3", and everything else
				// (including 46 to 50) gives "1". For example, 40 gives "2", 48 gives "1", 60
				// gives "3". A non-numeric or missing field 4 throws after the text is built, so
				// the entity is still made with background "0".
				if (level >= 36 && level < 46) {
					strBgFlag = "2";
				} else if (level >= 51) {
					strBgFlag = "3";
				} else {
					strBgFlag = "1";
				}

				// != compares references here. That works only because strBgFlag is ever assigned
				// string literals, which are interned. A protect identity can raise "1" to "2" but
				// never lowers "3".
				if (!TextUtils.isEmpty(ChatroomUtil.getProtectIdentity(mChatroomRs, stringNum[5])) && strBgFlag != "3") {
					strBgFlag = "2";
				}
				String[] nameArr = stringNum[5].split("@@", -1);
				// Field 5 is split on "@@". If its eighth part maps to a shine-level image, the
				// background rises to "2" in the same way.
				if (nameArr.length >= 8 && ChatroomUtil.getShineLevelDrawableID(nameArr[7]) != -1 && strBgFlag != "3") {
					strBgFlag = "2";
				}
			}
		} catch (Exception e) {
			// Text built before the failure is kept, so a partly processed message can still get
			// an entity.
			e.printStackTrace();
		}
		
		PublicMessageEntity entity = null;
		if (!TextUtils.isEmpty(strMessage)) {
			entity = new PublicMessageEntity();
			entity.messageindex = strMessages;
			// "1" for plain codes and "2" when a branch cleared isLocalFlag.
			entity.islocalmsg = isLocalFlag?"1":"2";
			entity.istem = strTem;
			entity.msgbg = strBgFlag;
			// Zero unless the envelope or balloon branch set it.
			entity.topAndBottomPadding = topAndBottomPadding;
			entity.message = strMessage;
			
		}
		return entity;
	}

	@Override
	public boolean clickableSpan(String sign) {
		// Always returns true once the external listener has been called.
		iPublicChatForExternal.clickableSpan(sign);
		return true;
	}

	@Override
	public void touchChattingListView() {
		iPublicChatForExternal.touchChattingListView();
	}

	@Override
	public void medalClicked(String title, String content) {
		iPublicChatForExternal.medalClicked(title, content);
	}

	/**
	 * Read from the arguments in onCreate. Until then, any branch that reads roomid throws, and
	 * the message gets no entity.
	 */
	private ChatroomRsEntity mChatroomRs;

	/**
	 * Passes touches straight to the view; does nothing while there is no view handler.
	 */
	public void dispatchTouchEvent(MotionEvent ev) {
		if (viewHandler != null) {
			viewHandler.dispatchTouchEvent(ev);
		}
	}

	public void setIsInCurrentPage(boolean isCurrentPage) {
		if (viewHandler != null) {
			viewHandler.setIsInCurrentPage(isCurrentPage);
		}
	}
	
	/**
	 * Needs onCreate to have created mUIHandler. Only what 1 triggers a refresh, and only while
	 * mCurrentType is "0"; other values reach the default Handler behaviour, which does nothing,
	 * and onDestroy does not remove them.
	 */
	public void setHandlerMessage(int what, Object obj, long delayMillis){
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mUIHandler.sendMessageDelayed(msg, delayMillis);
	}

}
