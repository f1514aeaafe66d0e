/*
 * Reads two identifiers for requests: the channel from the app's manifest meta-data and the
 * device's ANDROID_ID, each giving an empty string instead of an exception or null.
 */
package com.telletro.showvideo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class LocalInformation {
    /** The distribution channel, the manifest's UMENG_CHANNEL meta-data. */
    public static String getChannelId(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            // Any failure, including an app with no meta-data, gives an empty string.
            return "";
        }
    }

    /** The device id sent with each request. */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
