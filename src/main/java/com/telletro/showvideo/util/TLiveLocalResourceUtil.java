package com.telletro.showvideo.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.telletro.talentlive.activity.R;

/** Styles of the app's local resources. */
public class TLiveLocalResourceUtil {
	private Context mContext;

	public TLiveLocalResourceUtil(Context context) {
		mContext = context;
	}

	/** A pretty id's text: bold, and with the pretty-id mark before it when withMark is set. */
	public void setPrettyCodeTextViewStyles(TextView textView, boolean withMark) {
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setCompoundDrawablePadding(DipUtils.dip2px(mContext, 2));
		textView.setCompoundDrawablesWithIntrinsicBounds(withMark ? R.drawable.pretty_code_mark : 0, 0, 0, 0);
	}
}
