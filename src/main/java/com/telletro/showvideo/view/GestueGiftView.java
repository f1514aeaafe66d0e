/*
 * A RelativeLayout that stores a reference to another layout handed in through setDraw_back.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GestueGiftView extends RelativeLayout {
	public GestueGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 手势送礼区域，读取此区域的触摸点 */
	private RelativeLayout draw_back;

	/**
	 * Replaces any layout set earlier, and null is stored as given.
	 */
	public void setDraw_back(RelativeLayout draw_back) {
		this.draw_back = draw_back;
	}
}
