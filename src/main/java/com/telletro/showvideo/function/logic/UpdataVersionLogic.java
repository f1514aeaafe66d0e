/*
 * Reads the app's version name once, when the class is first loaded, from the application held by
 * MyApplicationProxy.
 */
package com.telletro.showvideo.function.logic;

import android.app.Application;

import com.telletro.showvideo.activity.MyApplicationProxy;

public class UpdataVersionLogic {
    /** The app's version name, sent with each request. */
    public static String mCurrentVersion = versionName();

    private static String versionName() {
        try {
            Application app = MyApplicationProxy.getInstance().getApplication();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any exception here leaves the version empty for the rest of the run.
            return "";
        }
    }
}
