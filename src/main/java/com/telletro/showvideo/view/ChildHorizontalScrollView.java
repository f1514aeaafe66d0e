/*
 * A HorizontalScrollView with no behaviour of its own, built only through the constructor that
 * layouts use.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ChildHorizontalScrollView extends HorizontalScrollView {
	public ChildHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
