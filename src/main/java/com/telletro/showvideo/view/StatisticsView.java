/*
 * A View with no behaviour of its own beyond inflation from a layout.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatisticsView extends View {
	public StatisticsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
