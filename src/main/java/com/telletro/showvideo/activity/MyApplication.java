package com.telletro.showvideo.activity;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names: Tinker loads patches here and hands the app's life cycle to
 * its delegate, MyApplicationProxy.
 */
public class MyApplication extends TinkerApplication {
    public MyApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.telletro.showvideo.activity.MyApplicationProxy",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
