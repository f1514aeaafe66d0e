/*
 * Turns raw chat-room message strings (fields joined by "@userid", with a type code first) into
 * styled HTML-like entries and shows them in a list. setPublicMessageList drains the caller's
 * queue into a raw queue and a parsed queue, building each entry through getPublicMessage and
 * keeping each queue to its newest 100 items. A Timer started from onCreate polls the parsed queue
 * and posts what 1 to a main-thread Handler, which copies that queue into the adapter's list and
 * scrolls to the end. Touches on the list switch on a browse mode that pauses these refreshes
 * until what 3 arrives one second after release. onCreate must run before any method that posts to
 * the handler, and onDestroy stops both the timer and any pending messages.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.activity.ChatroomActivity;
import com.telletro.showvideo.balloon.UyiBalloonLogic;
import com.telletro.showvideo.callback.CollectURLNameCallBack;
import com.telletro.showvideo.chatroom.ChatroomMessageAdapter;
import com.telletro.showvideo.chatroom.ChatroomTabsLogic;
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
import com.telletro.showvideo.util.LookModelUtil;
import com.telletro.showvideo.util.SensitiveWordsUtils;
import com.telletro.showvideo.util.SharePreferenceSave;
import com.telletro.showvideo.view.MessageListView;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class UyiPublicChatFragment extends Fragment {

    /**
     * Captured in onCreate and used as the Context for preferences, string resources, dp
     * conversion and the sensitive-word filter, so getPublicMessage depends on onCreate having
     * run.
     */
    private Activity mActivity;

    /**
     * Assigned in onCreateView; after each refresh the handler moves its selection to the last
     * row.
     */
    private MessageListView mPublicListView;
    // public chat message adapter object
    private ChatroomMessageAdapter mPublicAdapter;
    /**
     * The exact list instance handed to the adapter in onCreateView, so it is only ever refilled
     * in place and never reassigned. The handler fills it on the main thread, while the timer
     * thread reads its last element to decide whether a refresh is due.
     */
    private ArrayList<PublicMessageEntity> mPublicMessageList = new ArrayList<>();
    /**
     * Raw message strings in arrival order, kept to the newest 100. cancelMessage rebuilds the
     * parsed queue from this queue, and getOriginalPublicMessageQueue hands it out.
     */
    private LinkedBlockingQueue<String> mPublicQueue = new LinkedBlockingQueue<>();
    /**
     * Parsed entries built from the raw strings, also kept to the newest 100; on what 1 the
     * handler copies its whole content into mPublicMessageList.
     */
    private LinkedBlockingQueue<PublicMessageEntity> mPublicChangeQueue = new LinkedBlockingQueue<>();

    /**
     * Main-looper handler with three codes: 1 copies the parsed queue into the list, 2 switches
     * mCurrentType and restores mLandPublicMessageList, 3 ends browse mode and redraws.
     */
    private Handler mUIHandler;
    /**
     * Set through setIsCanRefreshListView; while false, what 1 leaves the list untouched.
     */
    private boolean isInCurrentPage = true;

    /**
     * True from the first ACTION_DOWN or ACTION_MOVE until what 3 runs; while true, what 1 is
     * ignored so the rows do not jump under the user's finger.
     */
    private boolean isBrowseMessage = false;

    /**
     * Theme value read from the "key_look_model" preference and passed to
     * LookModelUtil.isNightTimeStyle each time colours are chosen.
     */
    private String lookModel;

    // original public chat data list
    private ArrayList<PublicMessageEntity> mLandPublicMessageList = new ArrayList<>();
    /**
     * When false, setPublicMessageList returns before polling anything, so incoming strings stay
     * in the caller's queue until intake is switched back on.
     */
    private boolean isShowMessage = true;

    /**
     * No-argument form used when the framework re-creates the fragment; in that case only the room
     * info comes back, through the "roominfo" argument read in onCreate.
     */
    public UyiPublicChatFragment() {

    }

    /**
     * Stores the login, room info, link callback and tabs logic. The room info is also saved as
     * the "roominfo" Parcelable argument, and onCreate reads it back from there.
     */
    public UyiPublicChatFragment(LoginEntity mLoginEntity, ChatroomRsEntity mChatroomRs, CollectURLNameCallBack callBack, ChatroomTabsLogic chatroomTabsLogic) {
        this.mLoginEntity = mLoginEntity;
        this.mChatroomRs = mChatroomRs;
        mCallBack = callBack;
        this.mChatroomTabsLogic = chatroomTabsLogic;
        Bundle args = new Bundle();
        args.putParcelable("roominfo", mChatroomRs);
        setArguments(args);
    }

    public boolean isShowMessage() {
        return isShowMessage;
    }

    /**
     * Switching this off stops setPublicMessageList from taking in new strings; entries already
     * queued or shown stay as they are.
     */
    public void setShowMessage(boolean showMessage) {
        isShowMessage = showMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The argument copy replaces whatever the constructor stored, so after a re-creation
        // mChatroomRs is the only collaborator that is restored.
        if (getArguments() != null) {
            mChatroomRs = getArguments().getParcelable("roominfo");
        }
        lookModel = new SharePreferenceSave(mActivity).getParameterSharePreference("key_look_model");
        // In night style, later entries use white for body text and a light blue for names and
        // links instead of the default blue.
        if (LookModelUtil.isNightTimeStyle(mActivity, lookModel)) {
            textColor = "#ffffff";
            textColorTwo = "#80bfff";
        }
        // When the "roomgiftspecial" preference equals "0", gift lines can carry a combo suffix;
        // the same value is later passed to ChatroomUtil.setGiftDrawableSource.
        mRoomSettingStatus = SharePreferenceSave.getInstance(mActivity).getParameterSharePreference("roomgiftspecial");
        if ("0".equals(mRoomSettingStatus)) {
            isCaromModel = true;
        }
        // The callback runs on the main thread whichever thread posted the message. Returning
        // false lets the Handler's own handleMessage run after it.
        mUIHandler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The update is applied only for type "0", with the view and adapter
                        // present, the page visible and no browsing in progress. A skipped update
                        // is not lost: on a later tick the timer sees that the last queued text
                        // differs from the last shown row and posts what 1 again.
                        if ("0".equals(mCurrentType)) {
                            if (mPublicListView != null && mPublicAdapter != null) {
                                if (isInCurrentPage && !isBrowseMessage) {
                                    // removeAll on the list itself empties it in place, so the
                                    // adapter keeps its reference to the same list.
                                    mPublicMessageList.removeAll(mPublicMessageList);
                                    // The list now holds the same entity objects as the parsed
                                    // queue, in queue order, so later edits to an entity show up
                                    // in both.
                                    mPublicMessageList.addAll(mPublicChangeQueue);
                                    // notify ui data update
                                    mPublicAdapter.notifyDataSetChanged();
                                    // notify ui scroll last
                                    mPublicListView.setSelection(mPublicAdapter.getCount());
                                }
                            }
                        }
                        break;

                    case 2:
                        // msg.obj carries the new type string; a null or empty value keeps the
                        // current type.
                        String typeTemp = (String) msg.obj;
                        if (!TextUtils.isEmpty(typeTemp)) {
                            mCurrentType = typeTemp;
                        }
                        // For type "0", the displayed rows are replaced with a copy of
                        // mLandPublicMessageList when that list has content, and left empty when
                        // it has none.
                        if ("0".equals(mCurrentType)) {
                            mPublicMessageList.removeAll(mPublicMessageList);
                            if (mLandPublicMessageList != null && mLandPublicMessageList.size() > 0) {
                                mPublicMessageList.addAll(mLandPublicMessageList);
                            }
                            if (mPublicAdapter != null) {
                                // notify ui data update
                                mPublicAdapter.notifyDataSetChanged();
                                // notify ui scroll last
                                mPublicListView.setSelection(mPublicAdapter.getCount());
                            }
                        }
                        break;

                    // Posted at once by setIsCanRefreshListView(true), and one second after a
                    // touch ends by dispatchTouchEvent. It redraws the current rows; new queue
                    // content comes in on the next what 1.
                    case 3:
                        // leave browse model for public chat
                        isBrowseMessage = false;
                        // notify ui data update
                        mPublicAdapter.notifyDataSetChanged();
                        // notify ui scroll last
                        mPublicListView.setSelection(mPublicAdapter.getCount());
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // Starts the polling timer here so polling begins as soon as the handler exists; the
        // default period is 300 ms.
        setPublicChatLoopTime(mloopTime);
    }

    /**
     * Queues a message of the given code after time milliseconds. It builds a fresh Message rather
     * than taking one from the pool, and it needs mUIHandler, so it can only be used after
     * onCreate.
     */
    public void setHandlerMessage(int what, Object obj, long time) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mUIHandler.sendMessageDelayed(message, time);
    }

    /**
     * Rewrites colours inside strings that are already built, so the rows on screen follow the new
     * theme without being parsed again. In night style "#333333" becomes "#ffffff" and "#2e8ae5"
     * becomes "#80bfff"; the day branch turns "#80bfff" back into "#2e8ae5". It returns this so
     * calls can be chained.
     */
    public UyiPublicChatFragment changeLookModel(String look) {
        lookModel = look;
        // Does nothing until onCreateView has made the adapter; entries built later pick their
        // colours from the updated lookModel, textColor and textColorTwo.
        if (mPublicAdapter != null) {
            if (mPublicMessageList != null) {
                mPublicAdapter.changeLookModel(lookModel);
                // Only the displayed entities are rewritten. Because the handler copied
                // references, the parsed queue sees the same changes for the entries they share.
                Iterator<PublicMessageEntity> it = mPublicMessageList.iterator();
                while (it.hasNext()) {
                    PublicMessageEntity messageEntity = it.next();
                    if (LookModelUtil.isNightTimeStyle(mActivity, lookModel)) {
                        textColor = "#ffffff";
                        textColorTwo = "#80bfff";
                        // replaceAll takes a regular expression, but these colour strings hold no
                        // regex metacharacters, so they are matched literally. For example "<font
                        // color='#2e8ae5'>" becomes "<font color='#80bfff'>" at night.
                        if (messageEntity.message.contains("#333333")) {
                            messageEntity.message = messageEntity.message.replaceAll("#333333", textColor);
                        }
                        if (messageEntity.message.contains("#2e8ae5")) {
                            messageEntity.message = messageEntity.message.replaceAll("#2e8ae5", textColorTwo);
                        }
                    } else {
                        textColor = "#ffffff";
                        textColorTwo = "#2e8ae5";
                        messageEntity.message = messageEntity.message.replaceAll("#ffffff", textColor);
                        messageEntity.message = messageEntity.message.replaceAll("#80bfff", textColorTwo);
                    }
                }

                mPublicAdapter.notifyDataSetChanged();
            }
        }
        return UyiPublicChatFragment.this;
    }

    /**
     * Called from the timer thread and from cancelMessage; the actual list update always happens
     * later on the main thread.
     */
    private void postPublicChatMsgToUI() {
        Message msg = mUIHandler.obtainMessage();
        msg.what = 1;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Replaced by each setPublicChatLoopTime call after the previous timer is cancelled, so only
     * one polling timer runs at a time.
     */
    private Timer loopTimer = new Timer();
    /**
     * Body text colour put into the font tags that getPublicMessage builds; it is white in both
     * themes.
     */
    private String textColor = "#ffffff";
    /**
     * Colour for user names and links: "#2e8ae5" by day and "#80bfff" at night, as set in onCreate
     * and changeLookModel.
     */
    private String textColorTwo = "#2e8ae5";
    /**
     * Set by setPublicMessageList after a non-empty batch and cleared by the timer once it has
     * posted a refresh.
     */
    private boolean isNewMessage = false;

    /**
     * Replaces the polling timer with one that runs at once and then every loopTime milliseconds.
     * java.util.Timer rejects a period of zero or less with IllegalArgumentException, so loopTime
     * must be positive.
     */
    public void setPublicChatLoopTime(int loopTime) {
        mloopTime = loopTime;
        if (loopTimer != null) {
            loopTimer.cancel();
        }
        loopTimer = new Timer();
        loopTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Each tick does nothing while the parsed queue is empty, and posts at once while
                // the shown list is empty. It posts and clears the flag when a new batch is
                // flagged. Otherwise it posts only if the last queued text differs from the last
                // shown text. Example: shown last "A", queue last "B" → post; both "B" → no post.
                // The empty catch keeps an exception from escaping run(), which would end the
                // Timer thread and stop all later ticks.
                try {
                    if (mPublicMessageList != null) {
                        if (mPublicChangeQueue != null && mPublicChangeQueue.size() > 0) {
                            if (mPublicMessageList.size() > 0) {
                                if (isNewMessage) {
                                    postPublicChatMsgToUI();
                                    isNewMessage = false;
                                } else {
                                    PublicMessageEntity newMsg = null;
                                    // LinkedBlockingQueue offers no tail accessor, so the loop
                                    // walks the whole queue and newMsg ends on its last element.
                                    Iterator<PublicMessageEntity> mPublicChangeQueueIterator = mPublicChangeQueue.iterator();
                                    while (mPublicChangeQueueIterator.hasNext()) {
                                        newMsg = mPublicChangeQueueIterator.next();
                                    }
                                    PublicMessageEntity msg = mPublicMessageList.get(mPublicMessageList.size() - 1);
                                    if (newMsg != null && !TextUtils.isEmpty(newMsg.message)) {
                                        if (!newMsg.message.equals(msg.message)) {
                                            postPublicChatMsgToUI();
                                        }
                                    }
                                }
                            } else {
                                postPublicChatMsgToUI();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 0, mloopTime);
    }

    /**
     * Display type checked by the handler; only "0" lets what 1 and what 2 change the list. It is
     * changed through what 2.
     */
    private String mCurrentType = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent ViewGroup, so layout attributes on the XML root are not
        // applied.
        View v = inflater.inflate(R.layout.chatroom_message_list, null);

        mPublicListView = v.findViewById(R.id.message_listview);
        // The adapter is created once and reused if the view is created again, so it stays bound
        // to the same mPublicMessageList instance.
        if (mPublicAdapter == null) {
            mPublicAdapter = new ChatroomMessageAdapter(mActivity, mPublicMessageList, mCallBack, "0");
        }
        mPublicListView.setAdapter(mPublicAdapter);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the login on each resume, so later parsing compares senders against the account
        // that is current now.
        mLoginEntity = DB_CommonData.getLoginInfo(mActivity);
        // Forwards the lifecycle event to the analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Turning refresh on also posts what 3 right away, which ends browse mode and redraws the
     * current rows.
     */
    public void setIsCanRefreshListView(boolean canRefreshListView) {
        isInCurrentPage = canRefreshListView;
        if (isInCurrentPage) {
            setHandlerMessage(3, null, 0);
        }
    }


    /**
     * Returns the live raw queue itself, so callers see, and can change, what cancelMessage
     * searches and trims.
     */
    public LinkedBlockingQueue<String> getOriginalPublicMessageQueue() {
        return mPublicQueue;
    }

    /**
     * Provides isPeopleRaiseBottom, which setPublicMessageList reads at the start of each call.
     */
    private ChatroomTabsLogic mChatroomTabsLogic;
    /**
     * Set by the constructor and reloaded in onResume; parsing compares its userid with sender and
     * target ids.
     */
    private LoginEntity mLoginEntity;
    /**
     * Room info whose roomid is passed to the name-colour and level-image helpers; it comes back
     * from the "roominfo" argument.
     */
    private ChatroomRsEntity mChatroomRs;
    /**
     * Handed to the adapter, and told about touch releases in dispatchTouchEvent.
     */
    private CollectURLNameCallBack mCallBack;
    /**
     * Preference value "roomgiftspecial"; "0" allows combo counts on gift lines.
     */
    private String mRoomSettingStatus;
    /**
     * Checked before combo parsing in gift lines; the combo text still also requires
     * mRoomSettingStatus to be "0".
     */
    private boolean isCaromModel = true;
    /**
     * Copied from isPeopleRaiseBottom on each setPublicMessageList call; while true, the
     * second-to-last entries described there are dropped.
     */
    boolean isMessageRemove = false;

    /**
     * Polling period in milliseconds; 300 unless setPublicChatLoopTime passes another value.
     */
    private int mloopTime = 300;

    /**
     * refresh ui public chat message list
     *
     * @param allmessage public chat message list
     */
    public void setPublicMessageList(LinkedBlockingQueue<String> allmessage) {
        // The whole body is in one try so that any failure clears the re-entry flag in the catch
        // instead of leaving intake blocked forever.
        try {
            if (mChatroomTabsLogic != null) {
                isMessageRemove = mChatroomTabsLogic.isPeopleRaiseBottom();
            }
            // Re-entry guard: a call that arrives while a batch is being processed returns at
            // once, and the running call picks up its strings through the recursive step at the
            // end.
            if (isRunPublicMessageList) {
                return;
            }
            // Checked after the guard but before polling, so while display is off the strings stay
            // in the caller's queue.
            if (!isShowMessage) {
                return;
            }
            isRunPublicMessageList = !isRunPublicMessageList;
            String message = null;
            PublicMessageEntity messageTemp = null;
            if (allmessage != null) {
                // check public chat allpublicmessage list is not null
                int allmessageSize = allmessage.size();
                if (allmessageSize > 0) {
                    for (int i = 0; i < allmessageSize; i++) {
                        // polling data from first position
                        message = allmessage.poll();
                        mPublicQueue.add(message);
                        // Every polled string is kept raw, but only strings that produce text get
                        // a parsed entry, so the two queues can differ in length.
                        messageTemp = getPublicMessage(message);
                        if (messageTemp != null) {
                            mPublicChangeQueue.add(messageTemp);
                        }
                    }

                    // j counts from 1, so j == sizePub - 1 picks the second-to-last raw string.
                    // Example: five strings → j == 4 → the fourth. Such a type "15"/"9915" string
                    // is dropped only when isMessageRemove is set and its sender id in part 2 is
                    // not the current user. LinkedBlockingQueue iterators tolerate removal during
                    // iteration without ConcurrentModificationException.
                    int sizePub = mPublicQueue.size();
                    if (sizePub > 0) {
                        int j = 0;
                        String msg;
                        Iterator<String> pubQItr = mPublicQueue.iterator();
                        while (pubQItr.hasNext()) {
                            j++;
                            msg = pubQItr.next();
                            if (!TextUtils.isEmpty(msg)) {
                                // The limit -1 keeps empty trailing parts, so part indexes stay
                                // fixed: "0@userid@userid" splits into three parts, not one.
                                String[] pubarray = msg.split("@userid", -1);
                                if ("15".equals(pubarray[0]) || "9915".equals(pubarray[0])) {
                                    if (j == sizePub - 1 && isMessageRemove) {
                                        if (mLoginEntity != null && !pubarray[2].equals(mLoginEntity.userid)) {
                                            mPublicQueue.remove(msg);
                                        }
                                    }
                                }
                                // Raw type "17" strings are always taken out of the raw queue, so
                                // a later cancelMessage rebuild never brings them back, although
                                // their parsed entries stay in the parsed queue until then.
                                if ("17".equals(pubarray[0])) {
                                    mPublicQueue.remove(msg);
                                }
                            }
                        }
                    }
                    // remove() takes the head, which is the oldest string, so only the newest 100
                    // stay. Example: 130 strings → 30 removed.
                    sizePub = mPublicQueue.size();
                    if (sizePub > 100) {
                        for (int i = 0; i < sizePub - 100; i++) {
                            mPublicQueue.remove();
                        }
                    }

                    // Same second-to-last rule for parsed entries, applied only to those with
                    // istem "1" (other users' entries, for the types that set it) when
                    // isMessageRemove is true.
                    int sizePubTemp = mPublicChangeQueue.size();
                    if (sizePubTemp > 0) {
                        int i = 0;
                        PublicMessageEntity msg;
                        Iterator<PublicMessageEntity> pubQItr = mPublicChangeQueue.iterator();
                        while (pubQItr.hasNext()) {
                            i++;
                            msg = pubQItr.next();
                            if (msg != null) {
                                if ("1".equals(msg.istem)) {
                                    if (i == sizePubTemp - 1 && isMessageRemove) {
                                        mPublicChangeQueue.remove(msg);
                                    }
                                }
                            }
                        }
                    }

                    // Trims the parsed queue to its newest 100 entries, so the displayed list
                    // never shows more than 100 rows.
                    sizePubTemp = mPublicChangeQueue.size();
                    if (sizePubTemp > 100) {
                        for (int i = 0; i < sizePubTemp - 100; i++) {
                            mPublicChangeQueue.remove();
                        }
                    }

                    // Flags the batch so that the next timer tick posts a refresh without
                    // comparing texts.
                    isNewMessage = true;
                }
            }

            // The guard is released before recursing, otherwise the recursive call would return at
            // the guard.
            isRunPublicMessageList = !isRunPublicMessageList;
            // Strings that arrived while this pass ran are handled by calling the method again on
            // the same queue until it is empty.
            if (allmessage.size() > 0) {
                setPublicMessageList(allmessage);
            }
        } catch (Exception e) {
            // A failure mid-batch leaves what was already queued in place and only clears the
            // guard, so later calls can run again.
            isRunPublicMessageList = false;
        }
    }

    /**
     * Removes the first raw string exactly equal to msg. If one is found, it rebuilds the parsed
     * queue by parsing all remaining raw strings again, so colours and login checks follow the
     * current state, and then asks the main thread for a refresh.
     */
    public void cancelMessage(final String msg) {
        if (mPublicQueue != null && mPublicMessageList != null) {
            boolean isRemoved = false;
            Iterator<String> pubQItr = mPublicQueue.iterator();
            while (pubQItr.hasNext()) {
                String message = pubQItr.next();
                if (!TextUtils.isEmpty(message) && message.equals(msg)) {
                    isRemoved = true;
                    // Iterator.remove on LinkedBlockingQueue removes that element from the live
                    // queue.
                    pubQItr.remove();
                    break;
                }
            }
            if (isRemoved) {
                // rebuild the display queue from the remaining original messages
                mPublicChangeQueue.clear();
                for (String message : mPublicQueue) {
                    PublicMessageEntity messageTemp = getPublicMessage(message);
                    if (messageTemp != null) {
                        mPublicChangeQueue.add(messageTemp);
                    }
                }
                postPublicChatMsgToUI();
            }
        }
    }

    /**
     * Builds one display entry from a raw string. The text depends on the type code in part 0;
     * each "99"-prefixed twin (such as "9932" or "995") mostly sets islocalmsg "2" instead of "1".
     * It returns null when the string has fewer than two parts or when its type produces no text.
     * If the outer catch fires after text was built, the entry is still made, with default
     * background, istem and padding.
     */
    private PublicMessageEntity getPublicMessage(String messageTemp) {
        String[] array = null;
        String msg = "";
        String msgbg = "0";
        String istem = "0";
        String isLocalMsg = "1";
        String messageindex = null;
        PublicMessageEntity mMessageEntity = null;
        int padding = 0;
        // Fallback colour for the case where textColor has been left empty.
        if (TextUtils.isEmpty(textColor)) {
            if (LookModelUtil.isNightTimeStyle(mActivity, lookModel)) {
                textColor = "#ffffff";
            } else {
                textColor = "#ffffff";
            }
        }

        try {
            // Smiley markers are converted before splitting, so parts are read from the converted
            // text.
            messageTemp = SwitcheSpan.getSmileUniCode(messageTemp);
            array = messageTemp.split("@userid", -1);
            // A string with no "@userid" separator yields one part and is rejected here.
            if (array == null || array.length <= 1) return null;

            messageindex = array[0];

            // Part 1 is Base64 JSON decoded by CommonData.getUidFromBase64; its "amsg" value is
            // the text, with the dark grey "#333333" turned into white.
            if ("50".equals(array[0])) {
                JSONObject obj = new JSONObject(CommonData.getUidFromBase64(array[1]));
                if (obj.has("amsg")) {
                    msg = obj.getString("amsg");
                }
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("#333333")) {
                        msg = msg.replace("#333333", "#ffffff");
                    }
                }
            } else if ("36".equals(array[0])) {
                // PK message, details are base64 encoded json
                if (array.length >= 19) {
                    // The PK details come from part 9 as decoded JSON. mtype "2" announces an
                    // accepted PK, linking the side in parts 1–6 and the side in parts 10–15, with
                    // style and punishment texts from "pkstyledes" and "des".
                    JSONObject pkObject = new JSONObject(CommonData.getUidFromBase64(array[9]));
                    if (pkObject.has("mtype")) {
                        String mtype = pkObject.getString("mtype");
                        String pkStyle = pkObject.has("pkstyledes") ? pkObject.getString("pkstyledes") : "";
                        String punishDes = pkObject.has("des") ? pkObject.getString("des") : "";
                        if (mtype.equals("2")) {
                            msg = "<font color='" + textColorTwo + "'><a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                    + "</a></font>接受<font color='" + textColorTwo + "'><a href='" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "@userid" + array[15] + "'>" + array[10]
                                    + "</a></font>发起的PK，PK方式：" + pkStyle + "，惩罚方式：" + punishDes;
                        } else if (mtype.equals("4")) {
                            // The result JSON is read from part 19, so a message with exactly 19
                            // parts ends in the outer catch with no text and yields null.
                            JSONObject resultObject = new JSONObject(CommonData.getUidFromBase64(array[19]));
                            String result = resultObject.has("result") ? resultObject.getString("result") : "";
                            String winnerUserid = resultObject.has("winnerUserid") ? resultObject.getString("winnerUserid") : "";
                            String pkPunishDes = resultObject.has("pkpunishdes") ? resultObject.getString("pkpunishdes") : "无";
                            // Result "1" puts the winner first: a winnerUserid equal to part 2
                            // means the first side won, equal to part 11 means the second side
                            // won; any other id builds no text. Result "2" is a draw.
                            if ("1".equals(result) && !TextUtils.isEmpty(winnerUserid)) {
                                if (winnerUserid.equals(array[2])) {
                                    msg = "<font color='" + textColorTwo + "'><a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                            + "</a></font>在PK中战胜<font color='" + textColorTwo + "'><a href='" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "@userid" + array[15] + "'>" + array[10]
                                            + "</a></font>，失败惩罚：" + pkPunishDes;
                                } else if (winnerUserid.equals(array[11])) {
                                    msg = "<font color='" + textColorTwo + "'><a href='" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "@userid" + array[15] + "'>" + array[10]
                                            + "</a></font>在PK中战胜<font color='" + textColorTwo + "'><a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                            + "</a></font>，失败惩罚：" + pkPunishDes;
                                }
                            } else if ("2".equals(result)) {
                                msg = "<font color='" + textColorTwo + "'><a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                        + "</a></font>在PK中战平<font color='" + textColorTwo + "'><a href='" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "@userid" + array[15] + "'>" + array[10]
                                        + "</a></font>，失败惩罚：" + punishDes;
                            }
                        }
                    }
                }
            } else if ("200".equals(array[0])) {
                if (array.length > 2) {
                    // The link key copies parts 2 onward after a fixed "200@userid0@userid"
                    // prefix, each followed by the separator. Example: ["200","hi","a","b"] →
                    // "200@userid0@userida@useridb@userid".
                    String levelkey = "200@userid0@userid";
                    for (int k = 2; k < array.length; k++) {
                        levelkey = levelkey + array[k] + "@userid";
                    }

                    String display = array[1];
                    // At night with at least 32 parts, the shown text is part 31, Base64-decoded,
                    // instead of part 1.
                    if (LookModelUtil.isNightTimeStyle(mActivity, lookModel) && array.length >= 32) {
                        display = new String(Base64.decode(array[31], Base64.DEFAULT));
                    }
                    if (!TextUtils.isEmpty(display)) {
                        if (display.contains("#333333")) {
                            display = display.replace("#333333", "#ffffff");
                        }
                    }

                    // Part 16 chooses plain ("0") or linked ("1") text; any other value leaves msg
                    // empty, so null is returned. With fewer than 17 parts the text is plain.
                    if (array.length >= 17) {
                        if ("0".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + display;
                        } else if ("1".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + levelkey + "'>" + display + "</a>";
                        }
                    } else {
                        msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + display;
                    }
                } else {
                    msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + array[1];
                }
            } else if ("33".equals(array[0])) {
                if (array.length > 2) {
                    // Same layout as type 200 but with a "33" prefix: the link key copies parts 2
                    // onward, the night text comes from part 31, and part 16 chooses plain or
                    // linked text.
                    String levelkey = "33@userid0@userid";
                    for (int k = 2; k < array.length; k++) {
                        levelkey = levelkey + array[k] + "@userid";
                    }

                    String display = array[1];
                    if (LookModelUtil.isNightTimeStyle(mActivity, lookModel) && array.length >= 32) {
                        display = new String(Base64.decode(array[31], Base64.DEFAULT));
                    }
                    if (!TextUtils.isEmpty(display)) {
                        if (display.contains("#333333")) {
                            display = display.replace("#333333", "#ffffff");
                        }
                    }

                    if (array.length >= 17) {
                        if ("0".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + display;
                        } else if ("1".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;<a href='" + levelkey + "'>" + display + "</a>";
                        }
                    } else {
                        msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + display;
                    }
                } else {
                    msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + array[1];
                }
            } else if ("32".equals(array[0]) || "9932".equals(array[0])) {
                if ("9932".equals(array[0])) {
                    isLocalMsg = "2";
                }
                String levelString = "";
                // Part 7 chooses which contribution wording is used and is passed with the level
                // in part 8 to ChatroomUtil.getDLevelDrawable; other values leave the wording
                // empty but keep the level image.
                if ("1".equals(array[7])) {
                    levelString = "礼物贡献升为";
                } else if ("2".equals(array[7])) {
                    levelString = "气球贡献升为";
                }

                String drawableD = ChatroomUtil.getDLevelDrawable(array[7], array[8]);
                // The congratulation line is built the same way whether or not the current user is
                // the one in parts 1–6.
                if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
                    if (mLoginEntity.userid.equals(array[2]) || ChatroomUtil.isRealUserToStealth(array[6], mLoginEntity.userid)) {
                        msg = "恭喜<font color='" + textColorTwo + "'>" +
                                "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                + "</a></font>" + levelString + drawableD;
                    } else {
                        msg = "恭喜<font color='" + textColorTwo + "'>" +
                                "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                                + "</a></font>" + levelString + drawableD;
                    }
                } else {
                    msg = "恭喜<font color='" + textColorTwo + "'>" +
                            "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                            + "</a></font>" + levelString + drawableD;
                }

            } else if ("29".equals(array[0]) || "9929".equals(array[0])) {
                if ("9929".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // Part 1 is the text; at night, when part 3 exists, its Base64-decoded content is
                // used instead.
                String displays = array[1];
                // night style text is delivered base64 encoded
                if (LookModelUtil.isNightTimeStyle(mActivity, lookModel) && array.length >= 4) {
                    displays = new String(Base64.decode(array[3], Base64.DEFAULT));
                }
                if (!TextUtils.isEmpty(displays)) {
                    if (displays.contains("#333333")) {
                        displays = displays.replace("#333333", "#ffffff");
                    }
                }
                msg = "" + displays;
            } else if ("27".equals(array[0]) || "9927".equals(array[0])) {
                if ("9927".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // Part 13 "1" switches the wording to the repay string resource; part 15 gives the
                // period, with codes 0–3 mapping to week, month, season and year, and reading it
                // needs at least 16 parts.
                String statusStr = mActivity.getString(R.string.chatroom_res_guardian_isopen);
                if ("1".equals(array[13])) {
                    statusStr = mActivity.getString(R.string.chatroom_res_repay);
                }

                String guardianTime = "";
                if ("0".equals(array[15])) {
                    guardianTime = "（周）";
                } else if ("1".equals(array[15])) {
                    guardianTime = "（月）";
                } else if ("2".equals(array[15])) {
                    guardianTime = "（季）";
                } else if ("3".equals(array[15])) {
                    guardianTime = "（年）";
                }

                String gconstellatory = "";
                // Part 17, when present, is plain (not Base64) JSON whose "gconstellatory" value
                // is put before the guard tier name.
                if (array.length > 17) {
                    JSONObject jsonObject = new JSONObject(array[17]);
                    if (jsonObject.has("gconstellatory")) {
                        gconstellatory = jsonObject.getString("gconstellatory");
                    }
                }

                String userGuard = "";
                // Part 14 tiers "1", "2" and "3" append a tier name and icon; any other value
                // leaves the guard text empty while still naming both users.
                if ("1".equals(array[14])) {
                    userGuard = "的" + gconstellatory + "青铜守护" + guardianTime + "1<chatcommon_img src='2131231076'/>";
                } else if ("2".equals(array[14])) {
                    userGuard = "的" + gconstellatory + "白银守护" + guardianTime + "1<chatcommon_img src='2131232498'/>";
                } else if ("3".equals(array[14])) {
                    userGuard = "的" + gconstellatory + "黄金守护" + guardianTime + "1<chatcommon_img src='2131231731'/>";
                }

                msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                        + array[1] + "</a></font><font color='" + textColor + "'>" + statusStr + "</font>"
                        + "<font color='" + textColorTwo + "'><a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                        + array[7] + "</a></font><font color='" + textColor + "'>" + userGuard + "</font>";
            } else if ("24".equals(array[0]) || "9924".equals(array[0])) {
                // The text comes from the "publictext" key of Base64 JSON in part 13. islocalmsg
                // stays "1" for "9924" as well.
                if (array.length > 13 && !TextUtils.isEmpty(array[13])) {
                    String publicString = CommonData.getUidFromBase64(array[13]);
                    JSONObject jsonObject = new JSONObject(publicString);
                    if (publicString.contains("publictext")) {
                        msg = jsonObject.getString("publictext");
                    }

                    if (!TextUtils.isEmpty(msg)) {
                        if (msg.contains("#333333")) {
                            msg = msg.replace("#333333", "#ffffff");
                        }
                    }
                    if (publicString.contains("type")) {
                        jsonObject.getString("type");
                    }
                }
            } else if ("23".equals(array[0]) || "9923".equals(array[0])) {
                if ("9923".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // stealth users are shown in grey
                String nameFont = ChatroomUtil.isStealthForUser(array[6]) ? "<font color='#999999'>" : "<font color='" + textColorTwo + "'>";
                msg = nameFont + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1]
                        + "</a></font><font color='" + textColor + "'>抢到</font><font color='" + textColorTwo + "'><a href='"
                        + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                        + array[7] + "</a></font><font color='" + textColor + "'>的红包，获得" + array[13] + "金币</font>";
            } else if ("22".equals(array[0]) || "9922".equals(array[0]) || "28".equals(array[0]) || "9928".equals(array[0])
                    || "47".equals(array[0]) || "9947".equals(array[0])) {
                // Only "9922" and "9928" are marked "2"; "9947" stays "1".
                if ("9922".equals(array[0]) || "9928".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                padding = DipUtils.dip2px(mActivity, 2.0F);
                String statusStr = "";
                // The lucky icon is the default, so the "99" twins keep it, along with an empty
                // type word; part 9 is the packet count.
                int icon = R.drawable.envelop_lucky_small;
                if ("28".equals(array[0])) {
                    statusStr = "口令";
                    icon = R.drawable.envelop_commod_small;
                } else if ("22".equals(array[0])) {
                    statusStr = "手气";
                    icon = R.drawable.envelop_lucky_small;
                } else if ("47".equals(array[0])) {
                    statusStr = "粉丝";
                    icon = R.drawable.envelop_fans_small;
                }
                msg = "<font color='" + textColorTwo + "'><a href='" +
                        array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4]
                        + "@userid" +
                        array[5] + "@userid" + array[6] + "'>" + array[1] + "</a></font>" +
                        "<font color='" + textColor + "'>送出" + array[9] + "个" + statusStr + "红包1<chatcommon_img src='" + icon + "'/>" + "</font>";
                istem = "0";
            } else if ("18".equals(array[0]) || "9918".equals(array[0])) {
                if ("9918".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // istem "0" marks the current user's own entry (matched by part 2 or by stealth
                // mapping on part 6); other users' entries get "1", which makes them subject to
                // the second-to-last trim.
                if (mLoginEntity != null && (mLoginEntity.userid.equals(array[2]) || ChatroomUtil.isRealUserToStealth(array[6], mLoginEntity.userid))) {
                    istem = "0";
                } else {
                    istem = "1";
                }

                String userHead = ChatroomUtil.addLevelImage(mChatroomRs, array[2], array[3], array[4], array[5], array[6])
                        + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                        + array[1] + "</a></font>" + ChatroomUtil.getRoleIdentity(array[5]);
                // Part 8 is an image source for the entry effect. When part 9 holds JSON, its
                // "cartype" decides: "1" appends that image, "2" shows no image, and any other
                // value builds no text.
                if (array.length > 8 && !KOStringUtil.getInstance().isNull(array[8])) {
                    if (array.length > 9 && !KOStringUtil.getInstance().isNull(array[9])) {
                        String carextend = "";
                        JSONObject jtemp = new JSONObject(array[9]);
                        if (jtemp.has("cartype")) {
                            carextend = jtemp.getString("cartype");
                        }
                        if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)
                                && (mLoginEntity.userid.equals(array[2]) || ChatroomUtil.isRealUserToStealth(array[6], mLoginEntity.userid))) {
                            // own car entry gets a parking link
                            if ("1".equals(carextend)) {
                                // Only the current user's own entry gets a parking link whose href
                                // is part 2 followed by ConstantUtil.KEY_MYCAR.
                                msg = userHead + "</font>" + array[7] + "<font color='" + textColorTwo + "'><a href='" + array[2] + ConstantUtil.KEY_MYCAR + "'>【停车】</a></font>"
                                        + "1<chatcommon_img src='" + array[8] + "'/>";
                            } else if ("2".equals(carextend)) {
                                msg = userHead + "</font>" + array[7] + "<font color='" + textColorTwo + "'><a href='" + array[2] + ConstantUtil.KEY_MYCAR + "'>【停车】</a></font>";
                            }
                        } else {
                            if ("1".equals(carextend)) {
                                msg = userHead + "</font>" + array[7] + "1<chatcommon_img src='" + array[8] + "'/>";
                            } else if ("2".equals(carextend)) {
                                msg = userHead + "</font>" + array[7];
                            }
                        }
                    } else {
                        msg = userHead + "</font>进入房间。1<chatcommon_img src='" + array[8] + "'/>";
                    }
                } else {
                    msg = userHead + "进入房间";
                }
            } else if ("17".equals(array[0]) || "9917".equals(array[0])) {
                // Entries of this type always get istem "1" and show text only when parts 3, 4 and
                // 5 are "0", "1" and "0"; otherwise null is returned.
                istem = "1";
                if ("9917".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                if ("0".equals(array[3]) && "1".equals(array[4]) && "0".equals(array[5])) {
                    msg = "<font color='" + textColorTwo + "'>" + array[1] + "</font>进入房间";
                }
            } else if ("16".equals(array[0]) || "9916".equals(array[0])) {
                if ("9916".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // Part 7 picks the kind of level-up: "1" names the user in parts 1–6, while "2"
                // and "3" name the user in parts 9–14. Part 8 is the new level.
                if ("1".equals(array[7])) {
                    Log.d("getPublicMessage", "getPublicMessage: 12");
                    String chatShineLevel = ChatroomUtil.getChatShineLevel(array[8], array[5], false);
                    msg = "恭喜<font color='" + textColorTwo + "'><a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                            + array[1] + "</a></font>财富等级升为" + chatShineLevel;
                } else if ("2".equals(array[7])) {
                    String talentLevel = ChatroomUtil.getTalentLevel(array[8], false);
                    msg = "恭喜<font color='" + textColorTwo + "'><a href='" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "'>"
                            + array[9] + "</a></font>才艺等级升为" + talentLevel;
                } else if ("3".equals(array[7])) {
                    // Part 8 indexes LevelManageLogic.EXPERIENCELEVELIMAGE directly; a non-numeric
                    // or out-of-range value ends in the outer catch and yields null.
                    String experienceLevel = "1<chatcommon_img src='" + LevelManageLogic.EXPERIENCELEVELIMAGE[Integer.parseInt(array[8])] + "'/>";
                    msg = "恭喜<font color='" + textColorTwo + "'><a href='" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "@userid" + array[13] + "@userid" + array[14] + "'>"
                            + array[9] + "</a></font>经验升级为" + experienceLevel;
                }
            } else if ("15".equals(array[0]) || "9915".equals(array[0])) {
                if ("9915".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                padding = DipUtils.dip2px(mActivity, 1.0F);
                if (array.length >= 9) {
                    // balloon images appended to the message text
                    int balloonIndex = Integer.parseInt(array[8]);
                    if (balloonIndex >= 9) {
                        balloonIndex = 9;
                    }
                    // A fixed image tag is first stripped from the text in part 7, so the appended
                    // images are the only ones from this step.
                    array[7] = array[7].replaceAll("1<chatcommon_img src='2130837870'/>", "");
                    try {
                        int balloonCount = Integer.parseInt(array[9]);
                        for (int i = 0; i < balloonCount; i++) {
                            array[7] = array[7] + "1<chatcommon_img src='" + UyiBalloonLogic.POPULARBALLOON[balloonIndex] + "'/>";
                        }
                    } catch (Exception e) {
                        array[7] = array[7] + "1<chatcommon_img src='" + UyiBalloonLogic.POPULARBALLOON[balloonIndex] + "'/>";
                    }
                }
                msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid"
                        + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" + array[1] + "</a></font>" + SwitcheSpan.getTextStr(mActivity, array[7]);
                // Like the entry type, only the current user's own balloon line gets istem "0";
                // others get "1".
                if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)
                        && (mLoginEntity.userid.equals(array[2]) || ChatroomUtil.isRealUserToStealth(array[6], mLoginEntity.userid))) {
                    istem = "0";
                } else {
                    istem = "1";
                }
            } else if ("13".equals(array[0]) || "9913".equals(array[0])) {
                if ("9913".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // With at least 12 parts the text is part 11, Base64-decoded; otherwise part 7 is
                // shown in a fixed gold colour.
                if (array.length >= 12) {
                    msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" +
                            array[1] + "</a></font>" + SwitcheSpan.getTextStr(mActivity, new String(Base64.decode(array[11], Base64.DEFAULT)));
                } else {
                    msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" +
                            array[1] + "</a></font><font color='#ddbc07'>" + SwitcheSpan.getTextStr(mActivity, array[7]) + "</font>";
                }
            } else if ("11".equals(array[0]) || "9911".equals(array[0]) || "12".equals(array[0]) || "9912".equals(array[0])
                    || "14".equals(array[0]) || "9914".equals(array[0])) {
                if ("9911".equals(array[0]) || "9912".equals(array[0]) || "9914".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // The target user in parts 7–12 comes first and the acting user in parts 1–6
                // second, followed by the text in part 13.
                msg = ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid) + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>" +
                        array[7] + "</font>被" + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>" +
                        array[1] + "</font>" + SwitcheSpan.getTextStr(mActivity, array[13]);
            } else if ("9".equals(array[0]) || "999".equals(array[0])) {
                if ("999".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                if (array.length > 2) {
                    // Link key is "9@userid9@userid" followed by parts 2 onward, each ended by the
                    // separator; at night with at least 31 parts, the text is the decoded part 30.
                    String msgkey = "9@userid9@userid";
                    for (int k = 2; k < array.length; k++) {
                        msgkey = msgkey + array[k] + "@userid";
                    }
                    String display = array[1];
                    if (LookModelUtil.isNightTimeStyle(mActivity, lookModel) && array.length >= 31) {
                        display = new String(Base64.decode(array[30], Base64.DEFAULT));
                    }
                    if (!TextUtils.isEmpty(display)) {
                        if (display.contains("#333333")) {
                            display = display.replace("#333333", "#ffffff");
                        }
                    }
                    // Part 16 chooses how "[img]" in the text is replaced using the level in part
                    // 17: "3" experience, "2" talent, "1" user level. Codes "0", "4", "5" and "6"
                    // keep the text as it is; any other code builds no text.
                    if (array.length >= 17) {
                        if ("3".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>" + display.replace("[img]",
                                    ChatroomUtil.getExperienceLevel(array[17])) + "</a>";
                        } else if ("2".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>"
                                    + display.replace("[img]",
                                    ChatroomUtil.getTalentLevel(array[17], false)) + "</a>";
                        } else if ("1".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>"
                                    + display.replace("[img]",
                                    ChatroomUtil.getUserLevel(null, array[17], null, false)) + "</a>";
                        } else if ("4".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>" + display + "</a>";
                        } else if ("5".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>" + display + "</a>";
                        } else if ("6".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>" + display + "</a>";
                        } else if ("0".equals(array[16])) {
                            msg = "1<chatcommon_img src='2131232620'/>&nbsp;"
                                    + "<a href='" + msgkey + "'>" + display + "</a>";
                        }
                    } else {
                        msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + "<a href='" + msgkey + "'>" + display + "</a>";
                    }
                } else {
                    msg = "1<chatcommon_img src='2131232620'/>&nbsp;" + array[1];
                }
            } else if ("5".equals(array[0]) || "995".equals(array[0]) || "4".equals(array[0]) || "994".equals(array[0])) {
                // gift message
                if ("995".equals(array[0]) || "994".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // The gift is looked up by the id in part 14. The count comes from part 13, or
                // from part 16 when there are more than 16 parts.
                GoodsListRsEntity giftEntity = UyiRequestGiftList.getGiftList().get(array[14]);
                int giftCount = Integer.parseInt(array[13]);
                if (array.length > 16) {
                    giftCount = Integer.parseInt(array[16]);
                }
                String giftStr;
                // sgifttype "14" and "15" use a drawable chosen by type; other gifts use one
                // chosen by count, picture URL and the room setting.
                if ("14".equals(giftEntity.sgifttype)) {
                    giftStr = giftCount + "个" + giftEntity.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "14");
                } else if ("15".equals(giftEntity.sgifttype)) {
                    giftStr = giftCount + "个" + giftEntity.pname + " " + ChatroomUtil.setSGiftDrawableSource(mActivity.getApplicationContext(), "15");
                } else {
                    giftStr = giftCount + "个" + giftEntity.pname + " " + ChatroomUtil.setGiftDrawableSource(giftCount, giftEntity.purl, mRoomSettingStatus);
                }
                String caromStr = "";
                if (isCaromModel) {
                    // The combo count is the second "@zz" piece of part 15. Example: "x@zz5" adds
                    // "连击×5"; a missing, zero or non-numeric count adds nothing.
                    String[] caromArray = array[15].split("@zz", -1);
                    if (caromArray.length > 1 && "0".equals(mRoomSettingStatus)) {
                        int caromCount = 0;
                        try {
                            caromCount = Integer.parseInt(caromArray[1]);
                        } catch (Exception e) {
                        }
                        if (caromCount > 0) {
                            caromStr = "&nbsp;<font_1 size='" + DipUtils.dip2px(mActivity, 16.0F) + "' color='#ff7fff'>连击×" + caromCount + "</font_1>";
                        }
                    }
                }
                // Types "4"/"994" use a variant of the markup when nobody is logged in; all other
                // cases link both names with closed anchors.
                if (("4".equals(array[0]) || "994".equals(array[0]))
                        && (mLoginEntity == null || KOStringUtil.getInstance().isNull(mLoginEntity.userid))) {
                    msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                            + array[1] + "</font>送给" + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid)
                            + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                            + array[7] + "</font>" + giftStr + caromStr;
                } else {
                    msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                            + array[1] + "</a></font>送给" + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid)
                            + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                            + array[7] + "</a></font>" + giftStr + caromStr;
                }
                istem = "0";
            } else if ("3".equals(array[0]) || "993".equals(array[0])) {
                if ("993".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // Sensitive words in part 13 are replaced with "*" before smiley conversion.
                String chatText = SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(array[13], "*");
                // Sender is parts 1–6 and target parts 7–12. When the viewer is neither, both
                // names are linked. When the viewer is the target, the target name is plain
                // coloured text. When the viewer is the sender, the sender name is unlinked. With
                // no login, both are linked.
                if (mLoginEntity != null && !KOStringUtil.getInstance().isNull(mLoginEntity.userid)) {
                    if (!mLoginEntity.userid.equals(array[2]) && !ChatroomUtil.isRealUserToStealth(array[6], mLoginEntity.userid)) {
                        if (!mLoginEntity.userid.equals(array[8]) && !ChatroomUtil.isRealUserToStealth(array[12], mLoginEntity.userid)) {
                            msg = ChatroomUtil.addCarryLevelImage(mChatroomRs, array[2], array[3], array[4], array[5], array[6])
                                    + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                                    + array[1] + "</font>" + ChatroomUtil.getRoleIdentity(array[5]) + " 对 "
                                    + ChatroomUtil.addCarryLevelImage(mChatroomRs, array[8], array[9], array[10], array[11], array[12])
                                    + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid) + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                                    + array[7] + "</font>" + ChatroomUtil.getRoleIdentity(array[11]) + "说:" + SwitcheSpan.getTextStr(mActivity, chatText);
                        } else {
                            msg = ChatroomUtil.addCarryLevelImage(mChatroomRs, array[2], array[3], array[4], array[5], array[6])
                                    + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                                    + array[1] + "</font>" + ChatroomUtil.getRoleIdentity(array[5]) + " 对 "
                                    + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid) + "<font color='" + textColorTwo + "'>" + array[7]
                                    + "</font>说:" + SwitcheSpan.getTextStr(mActivity, chatText);
                        }
                    } else {
                        msg = ChatroomUtil.addCarryLevelImage(mChatroomRs, array[8], array[9], array[10], array[11], array[12])
                                + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + array[1] + "</font>对"
                                + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid) + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                                + array[7] + "</font>" + ChatroomUtil.getRoleIdentity(array[11]) + "说:" + SwitcheSpan.getTextStr(mActivity, chatText);
                    }
                } else {
                    msg = ChatroomUtil.addCarryLevelImage(mChatroomRs, array[2], array[3], array[4], array[5], array[6])
                            + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                            + array[1] + "</font>" + ChatroomUtil.getRoleIdentity(array[5]) + "对  "
                            + ChatroomUtil.addCarryLevelImage(mChatroomRs, array[8], array[9], array[10], array[11], array[12])
                            + ChatroomUtil.setGuardianNickNameColor(array[11], array[12], mChatroomRs.roomid) + "<a href='" + array[7] + "@userid" + array[8] + "@userid" + array[9] + "@userid" + array[10] + "@userid" + array[11] + "@userid" + array[12] + "'>"
                            + array[7] + "</font>" + ChatroomUtil.getRoleIdentity(array[11]) + "说:" + SwitcheSpan.getTextStr(mActivity, chatText);
                }
            } else if ("2".equals(array[0])) {
            } else if ("1".equals(array[0])) {
            } else if ("0".equals(array[0]) || "990".equals(array[0])) {//公有聊天消息
                if ("990".equals(array[0])) {
                    isLocalMsg = "2";
                } else {
                    isLocalMsg = "1";
                }
                // Plain public chat: level image, linked name, role tag, then part 7 filtered for
                // sensitive words and converted for smileys.
                msg = ChatroomUtil.addCarryLevelImage(mChatroomRs, array[2], array[3], array[4], array[5], array[6])
                        + ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                        + array[1] + "</a></font>" + ChatroomUtil.getRoleIdentity(array[5]) + "说: "
                        + SwitcheSpan.getTextStr(mActivity, SensitiveWordsUtils.getInstance(mActivity).filterSensitiveWord(array[7], "*"));
            } else if ("35".equals(array[0]) || "9935".equals(array[0])) {
                // Needs at least eight parts with a name in part 1 and text in part 7; otherwise
                // null is returned.
                if (array.length >= 8 && !TextUtils.isEmpty(array[1]) && !TextUtils.isEmpty(array[7])) {
                    msg = ChatroomUtil.setGuardianNickNameColor(array[5], array[6], mChatroomRs.roomid) + "<a href='" + array[1] + "@userid" + array[2] + "@userid" + array[3] + "@userid" + array[4] + "@userid" + array[5] + "@userid" + array[6] + "'>"
                            + array[1] + "</a></font>" + array[7];
                }
            } else if ("53".equals(array[0])) {
                // Same pattern as type 50, but the text comes from the "publicandroid" key of the
                // decoded JSON.
                JSONObject obj = new JSONObject(CommonData.getUidFromBase64(array[1]));
                if (obj.has("publicandroid")) {
                    msg = obj.getString("publicandroid");
                }
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("#333333")) {
                        msg = msg.replace("#333333", "#ffffff");
                    }
                }
            } else if ("-1".equals(array[0])) {
                // Part 1 is used as is. Codes 1, 2 and -2 to -7 set no text, so for them
                // getPublicMessage returns null.
                msg = "" + array[1];
            } else if ("-2".equals(array[0])) {
            } else if ("-3".equals(array[0])) {
            } else if ("-4".equals(array[0])) {
            } else if ("-5".equals(array[0])) {
            } else if ("-6".equals(array[0])) {
            } else if ("-7".equals(array[0])) {
            }

            // message background from the sender's level and identity
            try {
                // Background comes from the level in part 4: 36–45 gives "2", 51 and up gives "3",
                // anything else gives "1". Examples: 40 → "2", 48 → "1", 60 → "3". A non-numeric
                // part 4 ends in the inner catch and keeps "0".
                int level = Integer.parseInt(array[4]);
                if (level >= 36 && level < 46) {
                    msgbg = "2";
                } else if (level >= 51) {
                    msgbg = "3";
                } else {
                    msgbg = "1";
                }
                // A protect identity for part 5, or a shine level found in the eighth "@@" piece
                // of part 5, raises the background to "2" unless it is already "3".
                String protectIdentity = ChatroomUtil.getProtectIdentity(mChatroomRs, array[5]);
                if (!TextUtils.isEmpty(protectIdentity) && msgbg != "3") {
                    msgbg = "2";
                }
                String[] iconArray = array[5].split("@@", -1);
                if (iconArray != null && iconArray.length >= 8) {
                    if (ChatroomUtil.getShineLevelDrawableID(iconArray[7]) != -1 && msgbg != "3") {
                        msgbg = "2";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Any failure above resets the background, istem and padding to their defaults; text
            // built before the failure is still used below.
            e.printStackTrace();
            msgbg = "0";
            istem = "0";
            padding = 0;
        }

        // An entity is made only when text was produced, which is where unknown or unmatched types
        // become null.
        if (!TextUtils.isEmpty(msg)) {
            mMessageEntity = new PublicMessageEntity();
            mMessageEntity.messageindex = messageindex;
            mMessageEntity.islocalmsg = isLocalMsg;
            mMessageEntity.istem = istem;
            mMessageEntity.msgbg = msgbg;
            mMessageEntity.topAndBottomPadding = padding;
            // At night the built text has dark grey replaced by textColor and the default blue
            // replaced by textColorTwo. Example: "#2e8ae5" becomes "#80bfff".
            if (LookModelUtil.isNightTimeStyle(mActivity, lookModel)) {
                if (msg.contains("#333333")) {
                    msg = msg.replaceAll("#333333", textColor);
                }
                String color2 = "#2e8ae5";
                if (msg.contains(color2)) {
                    msg = msg.replaceAll(color2, textColorTwo);
                }
                mMessageEntity.message = msg;
            } else {
                mMessageEntity.message = msg;
            }

        }
        return mMessageEntity;
    }

    /**
     * Re-entry guard for setPublicMessageList; set while a batch is being processed and cleared
     * again at the end or in the catch.
     */
    private boolean isRunPublicMessageList = false;

    /**
     * Not a Fragment override, so the host must pass the list's touch events in. Down or move
     * starts browse mode and cancels any pending what 3. Up or cancel tells the callback and
     * schedules what 3 one second later. Example: release at t, touch again at t + 0.5 s → the
     * pending resume is removed and browsing continues.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (mCallBack != null) {
                    mCallBack.touchChattingListView();
                }
                mUIHandler.sendEmptyMessageDelayed(3, 1000);
            }
            break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                isBrowseMessage = true;
                mUIHandler.removeMessages(3);
            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops all later ticks; removing codes 1–3 drops refreshes that were
        // already queued, so none run after destruction.
        super.onDestroy();
        if (loopTimer != null) {
            loopTimer.cancel();
        }
        if (mUIHandler != null) {
            mUIHandler.removeMessages(1);
            mUIHandler.removeMessages(2);
            mUIHandler.removeMessages(3);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the hidden-state change to the analytics auto-track helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the new view to the analytics helper once it has been created.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility-hint changes to the analytics helper after the superclass has handled
        // them.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
