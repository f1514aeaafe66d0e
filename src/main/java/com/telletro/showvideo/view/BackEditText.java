/*
 * An EditText adding nothing beyond the constructor used by layout inflation.
 */
package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class BackEditText extends EditText {
	public BackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
