/*
 * Sets the status bar colour and switches the light-bar flag so the icons are dark or light.
 */
package com.telletro.showvideo.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {
    /** Colours the status bar; darkText asks for dark icons on a light bar. */
    public static void setStatusBar(Activity activity, int colorRes, boolean darkText) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        View decor = window.getDecorView();
        // The current flags are read first, so only the light-status-bar bit changes and the other
        // flags stay as they were.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
