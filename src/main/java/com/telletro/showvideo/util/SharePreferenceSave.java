/*
 * Stores and reads string values in one private preferences file opened through the application
 * context.
 */
package com.telletro.showvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file of string values.
 */
public class SharePreferenceSave {
    public static final String FILE_NAME = "showvideo_preferences";
    private final SharedPreferences preferences;

    public SharePreferenceSave(Context context) {
        // Uses the application context, so an instance holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceSave getInstance(Context context) {
        // Each call builds a new wrapper, and every wrapper opens the same file.
        return new SharePreferenceSave(context);
    }

    public void saveOnlyParameters(String key, String value) {
        // apply writes to disk in the background, and the new value can be read at once.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or "" when none. */
    public String getParameterSharePreference(String key) {
        return preferences.getString(key, "");
    }
}
