/*
 * Shows a four-page tabbed pager whose fragments the inner adapter creates lazily and caches in
 * this activity's fields, under a title bar whose back button hides the keyboard and closes the
 * screen. Keyboard height reports set keyBoardIsShow, and onKeyDown reads it to decide whether
 * Back only closes the keyboard or finishes the activity. Switching pages also hides the soft
 * keyboard. A full wake lock is created in onCreate, acquired in onResume and released in onPause
 * or onDestroy, so the screen is kept on only while this activity is in the foreground.
 */
package com.telletro.showvideo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.telletro.showvideo.fragment.UyiBeingPublishFragment;
import com.telletro.showvideo.fragment.UyiIDGoodsListFragment;
import com.telletro.showvideo.fragment.UyiMyIDRecordListFragment;
import com.telletro.showvideo.fragment.UyiNewLotteryListFragment;
import com.telletro.showvideo.util.SystemControllerUtil;
import com.telletro.showvideo.view.KeyboardHeightObserver;
import com.telletro.showvideo.view.PagerSlidingTabStrip;
import com.telletro.talentlive.activity.R;

public class UyiIDGoodsActivity extends MyMainAcitvity implements ViewPager.OnPageChangeListener,KeyboardHeightObserver{
	private LinearLayout location_lin;
	//上标题栏组件
	private TextView titleTextView;
	private Button leftBtn;
	/**
	 * Written only by onKeyboardHeightChanged and read by onKeyDown; it starts false, so Back
	 * finishes the activity until a height over 100 is reported.
	 */
	private boolean keyBoardIsShow = false;
	private PagerSlidingTabStrip mIDGoodsTabs;
	private ViewPager mIDGoodsPager;
	private UyiIDGoodsListFragment mIDGoodsListFragment;
	private UyiBeingPublishFragment mBeingPublishFragment;
	private UyiMyIDRecordListFragment mMyIDRecordListFragment;
	private UyiNewLotteryListFragment mNewLotteryListFragment;
	
	private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idgoods);
		// Views and the pager are set up before the wake lock exists; the lock is only created
		// here and first acquired in onResume, which runs after onCreate.
		init();
		//防止手机休眠
        mPowerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "My Lock");
	}
	
	
	public void init() {
		topInit();
		centerInit();
	}
	private void topInit() {
		//标题，返回键
		titleTextView = findViewById(R.id.topTitle);
		titleTextView.setText(getString(R.string.indiana_res_indiana));
		titleTextView.getPaint().setFakeBoldText(true);
		leftBtn = this.findViewById(R.id.leftBtn);
		leftBtn.setBackgroundResource(R.drawable.top_btn_back);
		leftBtn.setOnClickListener(this);
		location_lin = findViewById(R.id.location_lin); 
	}
	private void centerInit() {
		mIDGoodsTabs = findViewById(R.id.liveroom_pageslidingtab);
		mIDGoodsPager = findViewById(R.id.viewpager);
		mIDGoodsPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With four pages, a limit of 4 keeps every page's fragment attached once created, so
		// switching tabs does not rebuild them.
		mIDGoodsPager.setOffscreenPageLimit(4);
		mIDGoodsPager.addOnPageChangeListener(this);
		// The adapter is set first so the strip has pages and titles to bind to.
		mIDGoodsTabs.setViewPager(mIDGoodsPager);
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back with the keyboard open only closes the keyboard; a second Back, once the flag
	    	// is false, finishes.
	    	if(keyBoardIsShow){
	    		SystemControllerUtil.getInstance(this).shutdownKeyboard(titleTextView);
	    	}else{
	    		finish();
	    	}
	    }  
	    // False is returned for every key, Back included.
	    return false;  
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The order must match getItem: index 0 list, 1 being-publish, 2 new lottery, 3 my record;
		 * getCount returns this length, 4.
		 */
		String[] TITLES = { getString(R.string.indiana_res_idgoodslist),
				 getString(R.string.indiana_res_idgood_beingpublish),
				 getString(R.string.indiana_res_idgoodsnewlottery),
				 getString(R.string.indiana_res_idgoodmyrecord)};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is created on its first request and the same instance is returned
			// afterwards; positions outside 0 to 3 return null, which getCount of 4 keeps the
			// pager from asking for.
			if (position == 0) {
				if (mIDGoodsListFragment == null) {
					mIDGoodsListFragment = new UyiIDGoodsListFragment();
				}
				return mIDGoodsListFragment;
			}else if (position == 1) {
				if (mBeingPublishFragment == null) {
					mBeingPublishFragment = new UyiBeingPublishFragment();
				}
				return mBeingPublishFragment;
			}else if (position == 2) {
				if (mNewLotteryListFragment == null) {
					mNewLotteryListFragment = new UyiNewLotteryListFragment();
				}
				return mNewLotteryListFragment;
			}else if (position == 3) {
				if (mMyIDRecordListFragment == null) {
					mMyIDRecordListFragment = new UyiMyIDRecordListFragment();
				}
				return mMyIDRecordListFragment;
			}
			return null;
		}

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    // 是否显示虚拟键盘  
	    if(imm.isActive()){  
	    	// The pager's window token is used so whichever field had focus on the old page loses
	    	// its keyboard.
	    	imm.hideSoftInputFromWindow(mIDGoodsPager.getApplicationWindowToken(),0);  
	    }  
		
	}
	
	
	// 键盘高度改变时的回调
	@Override
	public void onKeyboardHeightChanged(final int height, final int orientation) {
		// A reported height above 100 counts as open, for example 0 gives false and 600 gives
		// true.
		if (height > 100) {
			keyBoardIsShow = true;
		} else {
			keyBoardIsShow = false;
		}
	}
	
	@Override  
	protected void onResume() {
		super.onResume();
		// Wake locks are reference counted by default, so the isHeld check stops repeated resumes
		// from stacking acquires that would need matching releases.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
	}

	@Override  
	protected void onDestroy() {
		super.onDestroy();
		// Usually already released in onPause; the isHeld check avoids releasing a lock that is
		// not held, which throws for a reference-counted lock.
		if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.leftBtn) {
			// The keyboard is hidden against the decor view before finishing so it does not stay
			// up over the previous screen.
			SystemControllerUtil.getInstance(UyiIDGoodsActivity.this).shutdownKeyboard(getWindow().getDecorView());
			finish();
		}
		// Runs for every click, not only the back button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
