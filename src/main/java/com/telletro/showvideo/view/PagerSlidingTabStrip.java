/*
 * Builds one equal-width text tab for each pager page and keeps the tabs' selected state in step
 * with the page on screen.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telletro.talentlive.activity.R;

/** A row of the pager's page titles: tapping a title shows its page, the shown page's title is selected. */
public class PagerSlidingTabStrip extends LinearLayout {
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(final ViewPager pager) {
		// Clears the earlier tabs, so calling this again rebuilds the row instead of appending to
		// it.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Copied to a final local so that each click lambda keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColorStateList(R.color.ranking_tab_text, null));
			tab.setOnClickListener(v -> pager.setCurrentItem(position));
			// Width 0 with weight 1 shares the row evenly: with three pages, each tab gets a
			// third.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Selects the current page at once, since the listener only reports later changes.
		select(pager.getCurrentItem());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}
