/*
 * A LinearLayout with no behaviour of its own, built only from layout attributes.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoomGiftRankLinView extends LinearLayout {
	public RoomGiftRankLinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
