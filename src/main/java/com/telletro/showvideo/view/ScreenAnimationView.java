/*
 * A plain View that adds no behaviour, built only from layout attributes.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScreenAnimationView extends View {
	public ScreenAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
