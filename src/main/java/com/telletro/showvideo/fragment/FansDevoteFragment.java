/*
 * Shows a one-column, pull-to-refresh grid of fan contribution entries loaded from the server page
 * by page. Loading starts from page 1 when the fragment becomes visible with an empty list or when
 * the user pulls to refresh. When the type is "3", scrolling near the end fetches the next page.
 * Every request goes out through HttpMessage with code 10141, and its reply comes back on
 * mHandler, which merges the entries, advances page and calls resetView. resetView releases the
 * isRequesting lock that all three triggers check, and the adapter shares mUserInfoList, so a
 * notifyDataSetChanged is enough to show changes.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.activity.MyApplicationProxy;
import com.telletro.showvideo.adapter.FansDevoteAdapter;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.http.entity.FansDevoteEntity;
import com.telletro.showvideo.http.entity.FansDevoteListResult;
import com.telletro.showvideo.http.entity.FansDevoteListRq;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;

public class FansDevoteFragment extends Fragment{

	/**
	 * Copied from the "type" argument in setUserVisibleHint and sent as the request type; only the
	 * value "3" lets scrolling load further pages.
	 */
	private String mType = "";
	/**
	 * This is the page number of the next request. The response handler increments it after every
	 * successful reply, including empty ones.
	 */
	private int page = 1;
	/**
	 * Set when a request is sent and cleared only at the end of resetView, so the visibility, pull
	 * and scroll triggers never start a second request while one is pending.
	 */
	protected boolean isRequesting = false;
	/**
	 * Turns false when a later page comes back empty, which stops scroll loading; a page-1 reply
	 * turns it true again.
	 */
	private boolean canRequest = true;
	/**
	 * The adapter is given this same list in init, so it is changed in place with clear and addAll
	 * and never reassigned.
	 */
	private ArrayList<FansDevoteEntity> mUserInfoList = new ArrayList<FansDevoteEntity>();
	private FansDevoteAdapter fansDevoteAdapter;
	protected LinearLayout liveroom_loading_layout;
	private View mLoadView;
	private GridViewWithHeaderAndFooter mGridView;
	private Activity mActivity;
	private View mRootView;
	private PtrClassicFrameLayout mPtrFrame;
	private TextView nodata;
	private String friendid;
	private LoginEntity mLoginEntity;
	public FansDevoteFragment() {
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (null == mLoginEntity) {
			// Loaded only while still null; requestGetFansDevoteListByType sends userid "-1" while
			// it is null or has an empty userid.
			mLoginEntity = DB_CommonData.getLoginInfo(getActivity());
		}
		if (isVisibleToUser) {
			// The list is only requested, from page 1, while it is empty and no request is in
			// flight. Switching back to an already filled tab does not reload it.
			if (mUserInfoList.size() > 0 || isRequesting) {

			}else {
				Bundle data = getArguments();
				if(data != null){
					mType = data.getString("type");
					friendid = data.getString("friendid");
				}
				page = 1;
				requestGetFansDevoteListByType();
			}
		}
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}

	public static FansDevoteFragment newInstance(String type,String friendid) {
		// The type and friendid travel in the arguments and are read back only when the fragment
		// turns visible with an empty list.
		FansDevoteFragment fragment = new FansDevoteFragment();
		Bundle data = new Bundle();
		data.putString("type", type);
		data.putString("friendid", friendid);
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mRootView = inflater.inflate(R.layout.fragment_grid_view_with_header_and_footer, null);
		init();
		return mRootView;
	}
	
	private void init(){
		mPtrFrame = mRootView.findViewById(R.id.grid_view_with_header_and_footer_ptr_frame);
		mGridView = mRootView.findViewById(R.id.grid_view_with_header_and_footer);
		mGridView.setNumColumns(1);
		// The footer row shows progress for scroll-triggered pages; it is added hidden and hidden
		// again by resetView after every reply.
		mLoadView = LayoutInflater.from(getActivity()).inflate(R.layout.kryptanium_adapterview_footer, null);
		mLoadView.findViewById(R.id.footer_layout).setBackgroundResource(R.color.ue_myinfo_bg);
		mGridView.setPadding(0, 0, 0, 0);
		mGridView.setVerticalSpacing(0);
		mGridView.setHorizontalSpacing(0);
		mGridView.addFooterView(mLoadView);
		mLoadView.setVisibility(View.GONE);
		fansDevoteAdapter = new FansDevoteAdapter(mActivity, mUserInfoList);
		mGridView.setAdapter(fansDevoteAdapter);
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
	            // A pull during a pending request starts nothing new; the header still closes
	            // because that request's reply reaches resetView, which calls refreshComplete.
	            if (!isRequesting) {
	                page = 1;
	                requestGetFansDevoteListByType();
	            }
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return super.checkCanDoRefresh(frame, content, header);
				
			}		
			
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				 // Loads when fewer than two items lie past the last visible one, e.g. total 20,
				 // first 15, visible 4 gives 20 - 19 = 1. The page number is not reset here, so it
				 // requests whatever page the last reply advanced to.
				 if (totalItemCount > 2) {
					 if (totalItemCount - (firstVisibleItem + visibleItemCount) < 2 
							 && mType.equals("3")&& canRequest && !isRequesting) {
						mLoadView.setVisibility(View.VISIBLE);
						requestGetFansDevoteListByType();
					}
				}
			}
		});
		
		liveroom_loading_layout = mRootView.findViewById(R.id.liveroom_loading_layout);
		nodata = mRootView.findViewById(R.id.nodata);
		// The loading layout stays up until the first reply is handled.
		loadingResetShow(R.id.liveroom_loading_layout);
	}
	
	private void requestGetFansDevoteListByType(){
		isRequesting = true;
		FansDevoteListRq rq = new FansDevoteListRq();
		
		if (null != mLoginEntity && !TextUtils.isEmpty(mLoginEntity.userid)) {
			rq.userid = mLoginEntity.userid;
		}else {
			rq.userid = "-1";
		}
		rq.page = page + "";
		rq.friendid = friendid;
		rq.type = mType;
		rq.version = UpdataVersionLogic.mCurrentVersion;
		rq.channelID = LocalInformation.getChannelId(MyApplicationProxy.getInstance().getApplication());
		rq.deviceid = LocalInformation.getUdid(MyApplicationProxy.getInstance().getApplication());
		// The handler's case 10141 matches this code and reads the reply as the parcelable under
		// "result".
		new HttpMessage(mHandler, 10141, rq);
	}
	
	Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10141:
				FansDevoteListResult requestResult = msg.getData().getParcelable("result");
				if (requestResult != null) {
					if("1".equals(requestResult.result)){
						// With a null list the entries stay as they were, yet page still advances
						// below.
						if(requestResult.list != null && mUserInfoList != null){
							// Page 1 replaces all entries, as a refresh needs, and a later page
							// appends. E.g. if page 3 returns nothing, canRequest becomes false
							// and page becomes 4 until a pull resets it to 1.
							if (page == 1) {
								canRequest = true;
								mUserInfoList.clear();
								mUserInfoList.addAll(requestResult.list);
							}else {
								if (page > 1) {
									if (requestResult.list.size() <= 0) {
										canRequest = false;
									} else {
										canRequest = true;
									}
									mUserInfoList.addAll(requestResult.list);
								}
							}
							loadingResetShow(R.id.gridView);	
						}	
						page++;
					}
				}
				// This runs even when the result is missing or not "1": a failed request keeps its
				// page, so the next request asks for it again, and releases the request lock.
				resetView();
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Toggles only the loading layout and the no-data text; the grid itself is never hidden here.
	 * Unknown ids behave like the loading case.
	 */
	private void loadingResetShow(int id) {
		switch (id) {
		case R.id.gridView:
			liveroom_loading_layout.setVisibility(View.GONE);	
			nodata.setVisibility(View.GONE);
			break;
		case R.id.nodata:
			liveroom_loading_layout.setVisibility(View.GONE);	
			nodata.setVisibility(View.VISIBLE);
			break;
		case R.id.liveroom_loading_layout:
			liveroom_loading_layout.setVisibility(View.VISIBLE);	
			nodata.setVisibility(View.GONE);
			break;

		default:
			liveroom_loading_layout.setVisibility(View.VISIBLE);	
			nodata.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Called after every 10141 reply, whatever its outcome. It shows the grid when entries exist
	 * and the no-data text otherwise, then refreshes the adapter from the shared list before
	 * releasing the request lock.
	 */
	private void resetView(){
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
		if (null != mUserInfoList && mUserInfoList.size() > 0) {
			loadingResetShow(R.id.gridView);
		}else{
			loadingResetShow(R.id.nodata);
		}
		if (fansDevoteAdapter != null) {
			fansDevoteAdapter.notifyDataSetChanged();
		}
		mLoadView.setVisibility(View.GONE);
		isRequesting = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}
}
