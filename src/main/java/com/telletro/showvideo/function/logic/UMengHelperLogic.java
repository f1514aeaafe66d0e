/*
 * Wraps the analytics SDK's two-step start: preInit and init both read the app key and channel
 * from the application's manifest meta-data through meta. isMainProcess lets a caller limit setup
 * to the app's main process.
 */
package com.telletro.showvideo.function.logic;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

/**
 * UMeng analytics: pre-initialised at every start, initialised only once the user accepted the
 * privacy policy. Key and channel are the manifest's UMENG_APPKEY and UMENG_CHANNEL.
 */
public class UMengHelperLogic {

    public static void preInit(Context context) {
        UMConfigure.preInit(context, meta(context, "UMENG_APPKEY"), meta(context, "UMENG_CHANNEL"));
    }

    public static void init(Context context) {
        UMConfigure.init(context, meta(context, "UMENG_APPKEY"), meta(context, "UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName needs API level 28.
        return context.getPackageName().equals(Application.getProcessName());
    }

    private static String meta(Context context, String name) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing meta-data bundle, a missing key or an unknown package all give null.
            return data == null ? null : data.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
