/*
 * A RelativeLayout with no behaviour of its own, built only from layout attributes.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RedEnveRelative extends RelativeLayout {
	public RedEnveRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
