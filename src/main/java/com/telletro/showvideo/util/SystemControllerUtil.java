/*
 * Wraps a context to hide the soft keyboard for a given view's window.
 */
package com.telletro.showvideo.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemControllerUtil {
    private final Context context;

    private SystemControllerUtil(Context context) {
        this.context = context;
    }

    public static SystemControllerUtil getInstance(Context context) {
        // Every call makes a new instance that holds the given context.
        return new SystemControllerUtil(context);
    }

    /** Hides the soft keyboard from the window that holds the view. */
    public void shutdownKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window, and flag 0 hides the keyboard however it was
        // shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
