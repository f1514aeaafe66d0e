/*
 * A RelativeLayout that adds no behaviour, created only through the constructor that layout
 * inflation calls.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeVisibleStaus extends RelativeLayout {
	public RelativeVisibleStaus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
