package com.telletro.showvideo.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the soft keyboard from the window's visible frame after each layout: the part of the
 * window below the visible frame, less the smallest such part seen (the navigation bar).
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Activity mActivity;
	private final KeyboardHeightObserver mObserver;
	private final Rect mFrame = new Rect();
	private int mBase = Integer.MAX_VALUE, mLast = -1;

	private KeyboardHeightProvider(Activity activity, KeyboardHeightObserver observer) {
		mActivity = activity;
		mObserver = observer;
	}

	public static void watch(Activity activity, KeyboardHeightObserver observer) {
		activity.getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new KeyboardHeightProvider(activity, observer));
	}

	@Override
	public void onGlobalLayout() {
		View decor = mActivity.getWindow().getDecorView();
		decor.getWindowVisibleDisplayFrame(mFrame);
		int below = decor.getHeight() - mFrame.bottom;
		mBase = Math.min(mBase, below);
		int height = below - mBase;
		if (height != mLast) {
			mLast = height;
			mObserver.onKeyboardHeightChanged(height, mActivity.getResources().getConfiguration().orientation);
		}
	}
}
