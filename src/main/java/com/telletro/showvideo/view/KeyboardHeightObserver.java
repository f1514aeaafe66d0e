package com.telletro.showvideo.view;

/** Told the soft keyboard's height in pixels (0 when hidden); fed by MyMainAcitvity through KeyboardHeightProvider. */
public interface KeyboardHeightObserver {
	void onKeyboardHeightChanged(int height, int orientation);
}
