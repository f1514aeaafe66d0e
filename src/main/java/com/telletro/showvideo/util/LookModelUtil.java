package com.telletro.showvideo.util;

import android.content.Context;
import android.content.res.Configuration;

public class LookModelUtil {
	/** Look mode "2" is night, "1" day; any other value follows the system's night flag. */
	public static boolean isNightTimeStyle(Context context, String model) {
		if ("2".equals(model)) {
			return true;
		}
		if ("1".equals(model) || context == null) {
			return false;
		}
		return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}
}
