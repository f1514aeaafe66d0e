/*
 * Lists past lottery entries for the item passed in the intent extra "idgoodsinfo", one column,
 * paged from the server. A pull on the header resets mPage to 1 and replaces the list; scrolling
 * near the bottom requests the next page and appends it. Both paths build a LastlotteryListRq and
 * send it through HttpMessage with code 10095; the reply arrives in mHandler, which updates the
 * shared list, the page counter and isRequest, then resetView clears the in-flight flags and
 * refreshes the grid. loadingResetShow switches between the loading view, the empty view and the
 * list.
 */
package com.telletro.showvideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.adapter.LastLotteryListAdapter;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.telletro.showvideo.dialog.MyDialog;
import com.telletro.showvideo.function.logic.UpdataVersionLogic;
import com.telletro.showvideo.http.entity.GetIDGoodsInfoEntity;
import com.telletro.showvideo.http.entity.LastlotteryListRq;
import com.telletro.showvideo.http.entity.LastlotteryListRs;
import com.telletro.showvideo.http.entity.LastlotteryListRsEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.showvideo.util.DipUtils;
import com.telletro.showvideo.util.LocalInformation;
import com.telletro.talentlive.activity.R;

import java.util.ArrayList;

public class UyiLastlotteryListActivity extends MyAcitvity {
	private View mTopView;
	private LinearLayout root_layout;
	//上标题栏组件
	private TextView titleTextView;
	private Button leftBtn;
	private LoginEntity mLoginEntity;
	private MyDialog mMyDialog;
	//请求上一期的竞猜列表集合
	private ArrayList<LastlotteryListRsEntity> mLastlotteryListRsList = new ArrayList<LastlotteryListRsEntity>();
	
	private PtrClassicFrameLayout mPtrFrame; 
	/**
	 * Set when a header load starts and cleared by resetView when its reply lands; while set,
	 * scroll-triggered loads are blocked.
	 */
	protected boolean isHeaderRefresh;
	protected boolean isFooterRefresh = false;
	/**
	 * Turned false when an appended page comes back empty and back to true on the next successful
	 * header load.
	 */
	protected boolean isRequest = true;
	protected View mLoadView;
    protected LinearLayout liveroom_loading_layout;
	private GridViewWithHeaderAndFooter mGridView;
	private LastLotteryListAdapter mLastLotteryListAdapter;
	private TextView nodata;
	//当前页
	private int mPage = 1;
	private GetIDGoodsInfoEntity mSkipEntity;
	private TextView top_ranking_textview;
	private Button rightBtn;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.fragment_grid_view_with_header_and_footer);
        // Created before getBaseIDGoodsInfo, which uses it to show the error toast.
        mMyDialog = MyDialog.getInstance();
        //初始化传过来的数据
        getBaseIDGoodsInfo();
        mLoginEntity = DB_CommonData.getLoginInfo(this);
        init();
        // The first load is treated as a header refresh; it comes after init because the reply
        // handler touches the grid, footer and status views.
        onHeaderRefresh();
	}
	
	public void init() {
		topInit();
		centerInit();
	}
	
	private void topInit() {
		//标题，返回键
		root_layout = findViewById(R.id.root_layout);
		mTopView = LayoutInflater.from(this).inflate(R.layout.top, null);
		// Inserted at index 0 so the bar sits above the content; the findViewById calls below only
		// reach the bar's views because it is now in the hierarchy.
		root_layout.addView(mTopView, 0);
		titleTextView = findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.indiana_res_lastlottery));
		titleTextView.getPaint().setFakeBoldText(true);
		leftBtn = this.findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		top_ranking_textview = findViewById(R.id.top_ranking_textview);
		top_ranking_textview.setText(getResources().getString(R.string.armygroup_res_hottype));
	}
	private void centerInit() {
		mPtrFrame = findViewById(R.id.grid_view_with_header_and_footer_ptr_frame);
        mGridView = findViewById(R.id.grid_view_with_header_and_footer);
        mGridView.setHorizontalSpacing(0);
        mGridView.setVerticalSpacing(DipUtils.dip2px(this, 12));
        mGridView.setPadding(0, DipUtils.dip2px(this, 12), 0, 0);
        // A single column makes the grid act as a vertical list.
        mGridView.setNumColumns(1);
        mLoadView = getLayoutInflater().inflate(
				R.layout.kryptanium_adapterview_footer, null);
        mGridView.addFooterView(mLoadView);
        // Added once and kept hidden; it is shown only while a footer load runs and hidden again
        // in resetView.
        mLoadView.setVisibility(View.GONE);
        mLastLotteryListAdapter = new LastLotteryListAdapter(this, mLastlotteryListRsList);
        mGridView.setAdapter(mLastLotteryListAdapter);
       
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads when there are more than 2 items and fewer than 2 lie below the visible
				// ones, for example 10 total, first 5, 4 visible gives 10 - 9 = 1.
				if (totalItemCount > 2
						&& totalItemCount - (firstVisibleItem + visibleItemCount) < 2) {
					// isFooterRefresh and isHeaderRefresh block a load while either is in flight.
					// isRequest turns false once a page comes back empty.
					if (!isFooterRefresh && !isHeaderRefresh) {
						if (isRequest) {
							mLoadView.setVisibility(View.VISIBLE);
							onFooterRefresh();
						}
					}
				}
			}
		});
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
				// A pull during a footer load starts no request; the header stays in its
				// refreshing state until that footer reply calls refreshComplete in resetView.
				if(!isFooterRefresh){
					onHeaderRefresh();
				}
			}
			@Override
	        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	            return super.checkCanDoRefresh(frame, content, header);
	        }
		}); 
     	
     	liveroom_loading_layout = findViewById(R.id.liveroom_loading_layout);
		nodata = findViewById(R.id.nodata);
		// The loading layout's own id falls to the last branch, so the loading view shows until
		// the first reply.
		loadingResetShow(R.id.liveroom_loading_layout);
	}
	
	/**
     * 上拉加载更多
     */

	private void onFooterRefresh() {
		isFooterRefresh = true;
		requestLastLotteryList();
	}

	private void onHeaderRefresh() {
		isHeaderRefresh = true;
		// The page is reset before the request because requestLastLotteryList reads mPage into
		// rq.page.
		mPage = 1;
		requestLastLotteryList();
	}

	private void requestLastLotteryList() {
		LastlotteryListRq rq = new LastlotteryListRq();
		if(mLoginEntity!=null && !TextUtils.isEmpty(mLoginEntity.userid)){
			rq.userid = mLoginEntity.userid;
		}else{
			// "-1" is sent when there is no login record or its userid is empty.
			rq.userid = "-1";
		}
		rq.page = "" + mPage;
		// Retried from the extras when onCreate found no entry; sku is sent only when the entry
		// exists and its sku is non-empty.
		if(mSkipEntity==null){
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mSkipEntity = (GetIDGoodsInfoEntity)extras.get("idgoodsinfo");
			}
		}
		if(mSkipEntity!=null && !TextUtils.isEmpty(mSkipEntity.sku)){
			rq.sku = mSkipEntity.sku;
		}
		rq.channelID = LocalInformation.getChannelId(this);
		rq.version = UpdataVersionLogic.mCurrentVersion;
		rq.deviceid = LocalInformation.getUdid(this);
		// The code 10095 must match the case in mHandler that handles the reply.
		new HttpMessage(mHandler, 10095, rq);
		
	}
	
    /**
     * Created with no Looper argument during field setup, so replies are handled on the thread
     * that built the activity, the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	switch (msg.what) {
            case 10095:
            	LastlotteryListRs mLastlotteryListRs = msg.getData().getParcelable("result");// 处理返回结果
            	// A missing result on a header load empties the list and shows the empty view; on
            	// a footer load the list is left as it was.
            	if (mLastlotteryListRs == null) {
					if (isHeaderRefresh) {
						mLastlotteryListRsList.clear();
						loadingResetShow(R.id.nodata);
					}
				}else {
					String mresult = mLastlotteryListRs.result;
					if (mresult.equals("0")) {
						if (isHeaderRefresh) {
							mLastlotteryListRsList.clear();
							loadingResetShow(R.id.nodata);
						}
					} else if ("1".equals(mresult)) {
						// On "1" the grid is shown and mPage advances, whether the header or the
						// footer path follows.
						loadingResetShow(R.id.gridView);
						mPage++;
						if (isHeaderRefresh) {
								isRequest = true;
								// A header reply replaces the whole list, or empties it when the
								// page has no entries, and re-enables footer loading.
								if (mLastlotteryListRs.list.size() > 0) {
								mLastlotteryListRsList.clear();
								ArrayList<LastlotteryListRsEntity> temp = mLastlotteryListRs.list;
								if (temp != null && temp.size() > 0) {
									for (int i = 0; i < temp.size(); i++) {
										mLastlotteryListRsList.add(temp.get(i));
									}
								}
								} else {
									mLastlotteryListRsList.clear();
								}
							} else {
								// A footer reply appends its entries; an empty page sets isRequest
								// false so scrolling stops requesting until the next header load
								// succeeds.
								ArrayList<LastlotteryListRsEntity> temp = mLastlotteryListRs.list;
								if (temp != null && temp.size() > 0) {
									for (int i = 0; i < temp.size(); i++) {
										mLastlotteryListRsList.add(temp.get(i));
									}
								}else {
									isRequest = false;
								}
							}
					}
				}
            	// Runs for every 10095 reply, whatever the result value, so both flags are cleared
            	// and the next pull or scroll can request.
            	resetView();
                break;
        	default:
                break;
	        }
	        return false;
        }
    });
    
    private void resetView() {
		isHeaderRefresh = false;
		isFooterRefresh = false;
		if (mLoadView != null) {
			mLoadView.setVisibility(View.GONE);
		}
		if (mPtrFrame != null) {
			mPtrFrame.refreshComplete();
		}
		if (mLastLotteryListAdapter != null) {
			mLastLotteryListAdapter.notifyDataSetChanged();
		}
	}
    
    /**
     * The argument is a view id used as a selector: gridView hides both status views, nodata shows
     * the empty view, and any other id shows the loading view; the grid itself is never hidden
     * here.
     */
    private void loadingResetShow(int flag) {
		if (flag == R.id.gridView) {
			liveroom_loading_layout.setVisibility(View.GONE);
			nodata.setVisibility(View.GONE);
		} else if (flag == R.id.nodata) {
			liveroom_loading_layout.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
		} else {
			liveroom_loading_layout.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
		}
	}
    
    private void getBaseIDGoodsInfo(){
		//获取传过来的数据，用于网络请求数据
		Bundle extras = getIntent().getExtras();
		// The toast appears only when extras exist but hold no entry; with no extras the entry
		// stays null and requests go out without a sku.
		if (extras != null) {
			mSkipEntity = (GetIDGoodsInfoEntity)extras.get("idgoodsinfo");
			if(mSkipEntity==null){
				//数据传递异常
				if(mMyDialog!=null){
					mMyDialog.getToast(getApplicationContext(), getString(R.string.error_res_exception));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.leftBtn) {
			finish();
		}
		// Runs for every click, not only the back button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
