/*
 * Runs the ranking tab: a grid of six fixed ranking categories, each filled with header entries
 * from the server, plus shortcut rows that open other screens. onCreate builds the views and the
 * category list once. Each onResume compares the previously cached login with the stored one and
 * may call requestTopLevelData, which sends request 10130. The handler receives the response and
 * copies its six lists into the categories by fixed index, then rebinds the adapter.
 * Pull-to-refresh sends the same request, and the handler always closes the refresh header.
 */
package com.telletro.showvideo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.adapter.RankingListShowAdapter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRq;
import com.telletro.showvideo.http.entity.GetRankListTopLevelRsEntity;
import com.telletro.showvideo.http.entity.RankListItemEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.showvideo.view.CircleImageView;
import com.telletro.showvideo.view.MyGridView;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MainRankingActivity extends MyMainAcitvity {

	private RelativeLayout top_layout;
	private Button leftBtn, rightBtn;
	private TextView titleTextView;
	private MyGridView mMyGridView;
	private RankingListShowAdapter mAdapter = null;
	private LoginEntity mLoginEntity;
	private List<RankListItemEntity> mRankings;
	private RelativeLayout m_unreadicon_lay;
	private CircleImageView m_unreadicon;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Set from data.buydes on each response with rankflag "1" and null until then; forwarded to
	 * BeautifulNumActivity as "buydes".
	 */
	private String buyPrettyCodeDes;// 靓号协议

	private LinearLayout dynamic_layout, sociaty_layout, buycar_layout,
			hotarmygroup_layout,indiana_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before mLoginEntity is reloaded, because reChangeAccount compares the previous
		// cached login against the stored one to detect a change.
		reChangeAccount();
		mLoginEntity = DB_CommonData.getLoginInfo(this);
		// Runs after the reload, so the one-yuan row follows the login that was just read.
		isShowSnatchTreasure();
	}

	/**
	 * Requests fresh data only on a login transition, using the newly stored entity. When the
	 * previous and current users are both logged in, it requests only if their ids differ. It also
	 * requests when the stored user becomes null and the adapter reports no header data, or when
	 * nothing was cached before and a user is now stored. A stored entity with an empty userid
	 * causes no request.
	 */
	public void reChangeAccount() {
		LoginEntity userEntity = DB_CommonData.getLoginInfo(this);
		if (null != mLoginEntity && !TextUtils.isEmpty(mLoginEntity.userid)) {// 不为空并且登陆状态
			if (null != userEntity && !TextUtils.isEmpty(userEntity.userid)) {// 不为空并且登陆状态
				if (!mLoginEntity.userid.equals(userEntity.userid)) {
					// 用户id发生改变，刷新界面，重新加载数据源
					requestTopLevelData(userEntity);
				}
			} else {// 为空或非登陆状态
				if (null == userEntity) {
					if (null != mAdapter && mAdapter.getHeadlistDataSize() == 0) {
						// 用户注销刷新列表
						requestTopLevelData(userEntity);
					}
				}
			}
		} else {// 为空或非登陆状态
			// On the first resume mLoginEntity is still null, so this branch decides the initial
			// load.
			if (null == mLoginEntity && null == userEntity) {
				if (null != mAdapter && mAdapter.getHeadlistDataSize() == 0) {
					// 用户注销刷新列表
					requestTopLevelData(userEntity);
				}
			} else {
				if (null == mLoginEntity) {
					// 登陆重新加载列表
					requestTopLevelData(userEntity);
				}
			}
		}
	}

	public void init() {
		topInit();

		centerInit();
	}

	private void topInit() {
		top_layout = findViewById(R.id.top_layout);
		top_layout.setBackgroundColor(getResources().getColor(R.color.white));

		titleTextView = findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.main_act_bottom_tab_ambitus_gp));
		titleTextView.setTextColor(getResources().getColor(R.color.ue_color_333333));
		TextPaint tp = titleTextView.getPaint();
		tp.setFakeBoldText(true);

		leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.GONE);

		rightBtn = findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);

	}

	private void centerInit() {
		// Built only once, and the list order is a contract. The handler fills index 0 from slist,
		// 1 from rlist, 2 from tlist, 3 from blist, 4 from glist and 5 from dlist. The first field
		// ("2", "3", "6", "1", "4", "5") is what onItemClick sends as "type". Each icon is stored
		// as its drawable resource id converted to a String.
		if (mRankings == null) {
			mRankings = new ArrayList<RankListItemEntity>();
			mRankings.add(new RankListItemEntity("2",
					String.valueOf(R.drawable.ranking_community_stars),
					getResources().getString(
							R.string.ranking_community_stars_title),
					getResources().getString(
							R.string.ranking_community_stars_content)));
			mRankings.add(new RankListItemEntity("3",
					String.valueOf(R.drawable.ranking_community_regal),
					getResources().getString(
							R.string.ranking_community_regal_title),
					getResources().getString(
							R.string.ranking_community_regal_content)));
			mRankings.add(new RankListItemEntity("6",
					String.valueOf(R.drawable.ranking_topline),
					getResources().getString(R.string.ranking_topranking_title),
					getResources().getString(
							R.string.ranking_community_armygroup_content)));
			mRankings.add(new RankListItemEntity("1",
					String.valueOf(R.drawable.ranking_birthday),
					getResources()
							.getString(R.string.ranking_birthday_title),
					getResources().getString(
							R.string.ranking_popular_room_content)));
			mRankings.add(new RankListItemEntity("4",
					String.valueOf(R.drawable.ranking_gifts_stars),
					getResources()
							.getString(R.string.ranking_gifts_stars_title),
					getResources().getString(
							R.string.ranking_gifts_stars_content)));
			mRankings.add(new RankListItemEntity("5",
					String.valueOf(R.drawable.ranking_gifts_manager),
					getResources().getString(
							R.string.ranking_gifts_manager_title),
					getResources().getString(
							R.string.ranking_gifts_manager_content)));
		}

		// The adapter receives mRankings only in the handler through setHeadListData, so before
		// the first response it has no ranking data from this class.
		mAdapter = new RankingListShowAdapter(this);
		mMyGridView = findViewById(R.id.gridview);
		mMyGridView.setAdapter(mAdapter);
		// The activity itself is the listener; clicks arrive in onItemClick below.
		mMyGridView.setOnItemClickListener(this);
		mMyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		dynamic_layout = findViewById(R.id.dynamic_layout);
		dynamic_layout.setOnClickListener(this);
		m_unreadicon_lay = MainRankingActivity.this
				.findViewById(R.id.m_unreadicon_lay);
		m_unreadicon = MainRankingActivity.this
				.findViewById(R.id.m_unreadicon);
		sociaty_layout = findViewById(R.id.sociaty_layout);
		sociaty_layout.setOnClickListener(this);
		buycar_layout = findViewById(R.id.buycar_layout);
		buycar_layout.setOnClickListener(this);
		hotarmygroup_layout = findViewById(R.id.hotarmygroup_layout);
		hotarmygroup_layout.setOnClickListener(this);
		// No click listener is set here; isShowSnatchTreasure attaches one only when it makes the
		// row visible.
		indiana_layout = findViewById(R.id.indiana_layout);

		// The header must be pulled 1.2 times its height to trigger a refresh. Because
		// setPullToRefresh is false, the refresh starts on release. The header stays shown until
		// refreshComplete is called in the handler.
		mPtrFrame = findViewById(R.id.refresh_layout);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);

		mPtrFrame.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Uses the login cached at the last onResume.
				requestTopLevelData(mLoginEntity);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
			}
		});

		shuaxin();
	}

	// 判断显示与否一元购按钮
	private void isShowSnatchTreasure(){
		LoginEntity entity = mLoginEntity;
		if (entity != null) {// 如果登录了
			// The row is shown and made clickable only when CommonData reports status 5 on the
			// user's servermark. With no login, or without that status, the row is hidden.
			if (CommonData.getServerMarkStatus(entity.servermark, 5)) {
				indiana_layout.setVisibility(View.VISIBLE);
				indiana_layout.setOnClickListener(this);
			} else {
				indiana_layout.setVisibility(View.GONE);
			}
		} else {
			indiana_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		Intent rankingListActivityIntent = new Intent(MainRankingActivity.this,
				RankingTypeActivity.class);
		// Assumes the grid shows items in the same order as mRankings, so the position indexes the
		// list directly.
		rankingListActivityIntent.putExtra("type", mRankings.get(position).number);
		startActivity(rankingListActivityIntent);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dynamic_layout:
			Intent intent = new Intent(this, UyiDynamicActivity.class);
			// "-1" stands for no logged-in user, the same value requestTopLevelData sends as
			// userid.
			String friendid = "-1";
			if (null != mLoginEntity
					&& !TextUtils.isEmpty(mLoginEntity.userid)) {
				friendid = mLoginEntity.userid;
			}
			// 清红标 跳转
			m_unreadicon_lay.setVisibility(View.GONE);
			intent.putExtra("type", "3");
			intent.putExtra("friendid", friendid);
			startActivity(intent);
			break;
		case R.id.sociaty_layout:

			Intent intent2 = new Intent(this, HallSociatyListActivity.class);
			startActivity(intent2);
			break;
		case R.id.buycar_layout:

			Intent intent3 = new Intent(this, UyiGetBuyCarListActivity.class);
			startActivity(intent3);
			break;
		case R.id.hotarmygroup_layout:

			Intent intent4 = new Intent(this, UyiHotAGActivity.class);
			startActivity(intent4);
			break;
		case R.id.beautiful_num_layout:
			Intent intent5 = new Intent(this, BeautifulNumActivity.class);
			intent5.putExtra("buydes", buyPrettyCodeDes);
			startActivity(intent5);
			break;
		case R.id.indiana_layout :
			Intent indiana_intent = new Intent(this, UyiIDGoodsActivity.class);
			startActivity(indiana_intent);
			break;
		default:
			break;
		}
		// Runs for every clicked view, including ids that match no case.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	// shujuyuan
	private void requestTopLevelData(LoginEntity mLoginEntity) {
		GetRankListTopLevelRq getRankListTopLevelRq = new GetRankListTopLevelRq();
		getRankListTopLevelRq.userid = mLoginEntity == null ? "-1"
				: mLoginEntity.userid;
		getRankListTopLevelRq.channelID = LocalInformation
				.getChannelId(MainRankingActivity.this);
		getRankListTopLevelRq.version = UpdataVersionLogic.mCurrentVersion;
		getRankListTopLevelRq.deviceid = LocalInformation
				.getUdid(MainRankingActivity.this);
		// The response comes back to handler with what 10130, and the handler reads it from the
		// message's "result" Parcelable.
		new HttpMessage(handler, 10130, getRankListTopLevelRq);

	}

	/**
	 * Created during the activity's construction without an explicit Looper, so it is bound to
	 * that thread's looper. The view updates in handleMessage therefore run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10130:
				Bundle de = msg.getData();
				GetRankListTopLevelRsEntity data = de
						.getParcelable("result");

				if (null != data) {
					// Only rankflag "1" updates the lists and shows the grid; any other flag, or a
					// missing result, hides the whole grid. Either way the pull-to-refresh header is
					// closed and the adapter is rebound below.
					if ("1".equals(data.rankflag)) {
						if (mMyGridView != null)
							mMyGridView.setVisibility(View.VISIBLE);

						// A null list clears its category instead of keeping the old entries. For
						// example, if slist is null after a user switch, category 0 shows no
						// headers rather than the previous user's data.
						if (data.slist != null) {
							mRankings.get(0).headlistData.clear();
							mRankings.get(0).headlistData.addAll(data.slist);
						} else
							mRankings.get(0).headlistData.clear();

						if (data.rlist != null) {
							mRankings.get(1).headlistData.clear();
							mRankings.get(1).headlistData.addAll(data.rlist);
						} else
							mRankings.get(1).headlistData.clear();

						if (data.tlist != null) {
							mRankings.get(2).headlistData.clear();
							mRankings.get(2).headlistData.addAll(data.tlist);
						} else
							mRankings.get(2).headlistData.clear();

						if (data.blist != null) {
							mRankings.get(3).headlistData.clear();
							mRankings.get(3).headlistData.addAll(data.blist);
						} else
							mRankings.get(3).headlistData.clear();

						if (data.glist != null) {
							mRankings.get(4).headlistData.clear();
							mRankings.get(4).headlistData.addAll(data.glist);
						} else
							mRankings.get(4).headlistData.clear();

						if (data.dlist != null) {
							mRankings.get(5).headlistData.clear();
							mRankings.get(5).headlistData.addAll(data.dlist);
						} else
							mRankings.get(5).headlistData.clear();

						buyPrettyCodeDes = data.buydes;
						// Only isshow "1" shows the guild row; an empty value or any other value
						// hides it.
						if (!TextUtils.isEmpty(data.isshow)) {
							if ("1".equals(data.isshow)) {
								isShowSociaty(true);
							} else {
								isShowSociaty(false);
							}
						} else {
							isShowSociaty(false);
						}
						// 红标
						if (!TextUtils.isEmpty(data.unreadicon)) {

							// The badge is only ever shown here; an empty unreadicon leaves its
							// current visibility unchanged.
							m_unreadicon_lay.setVisibility(View.VISIBLE);

							// userIcon
							Glide.with(MainRankingActivity.this)
									.load(data.unreadicon).error(R.drawable.default_showimage)
									.into(m_unreadicon);
						}

					} else {
						if (mMyGridView != null)
							mMyGridView.setVisibility(View.GONE);
					}
				} else {
					if (mMyGridView != null)
						mMyGridView.setVisibility(View.GONE);
				}
				// Reached on every 10130 response, including a null result or another rankflag, so
				// the refresh header always closes.
				if (mPtrFrame != null)
					mPtrFrame.refreshComplete();
				// Passes the same mRankings instance each time, after its lists have been updated
				// in place.
				mAdapter.setHeadListData(mRankings);
				shuaxin();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called both right after the adapter is created and after each response. The null check keeps
	 * it harmless if it runs before centerInit.
	 */
	private void shuaxin() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggles the sociaty_view and the sociaty row together so they stay in step.
	 */
	private void isShowSociaty(boolean isshow) {
		if (isshow) {
			findViewById(R.id.sociaty_view).setVisibility(View.VISIBLE);
			sociaty_layout.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.sociaty_view).setVisibility(View.GONE);
			sociaty_layout.setVisibility(View.GONE);
		}
	}


}
