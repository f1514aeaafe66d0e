package com.telletro.showvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The chat list of the live room. */
public class MessageListView extends ListView {
	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
