/*
 * Returns MainMyInfoActivity as the activity class that ActivityHostFragment asks for, and once
 * the host activity exists sets a white status bar with the flag true and marks page 3 as current.
 */
package com.telletro.showvideo.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.telletro.showvideo.activity.GroupFragmentMainActivity;
import com.telletro.showvideo.activity.MainMyInfoActivity;
import com.telletro.showvideo.util.StatusBarUtil;
import com.telletro.talentlive.activity.R;

public class HallFragment extends ActivityHostFragment {

	@Override
	protected Class<? extends Activity> getActivityClass() {
		return MainMyInfoActivity.class;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatusBarUtil.setStatusBar(getActivity(), R.color.white, true);
		GroupFragmentMainActivity.setCurrentPage(3);
	}

}
