/*
 * Acts as the Tinker application delegate that sets up app-wide libraries and keeps shared UI
 * state for the rest of the app. onBaseContextAttached installs MultiDex and the patch framework
 * before onCreate runs. onCreate then publishes the singleton and initialises Fresco, the QQ SDK,
 * Universal Image Loader and analytics. Activities register through setActivity and removeActivity
 * so that exit, settingLogout and finishChatroomActivity can finish them together. The viewing
 * mode (lookModel) follows the system night mode when onConfigurationChanged sees a change that
 * keeps the orientation, and that mode is written to shared preferences.
 */
package com.telletro.showvideo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tauth.Tencent;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.telletro.showvideo.entity.ChatroomSeparateEntity;
import com.telletro.showvideo.function.logic.UMengHelperLogic;
import com.telletro.showvideo.http.entity.GetDGiftListKeyEntity;
import com.telletro.showvideo.util.CommonData;
import com.telletro.showvideo.util.SharePreferenceSave;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.SmackAndroid;

/**
 * 应用程序Application 用于用户退出系统
 */
public class MyApplicationProxy extends DefaultApplicationLike implements BetaPatchListener {
    /**
     * Both chatroom entities are only stored and returned by this class; nothing here reads them.
     */
    private ChatroomSeparateEntity mService2ChatroomEntity;
    private ChatroomSeparateEntity mChatroom2ServiceEntity;
    private GetDGiftListKeyEntity mGetDGiftListKeyEntity;

    public ChatroomSeparateEntity getmService2ChatroomEntity() {
        return mService2ChatroomEntity;
    }

    public void setmService2ChatroomEntity(ChatroomSeparateEntity mService2ChatroomEntity) {
        this.mService2ChatroomEntity = mService2ChatroomEntity;
    }

    public ChatroomSeparateEntity getmChatroom2ServiceEntity() {
        return mChatroom2ServiceEntity;
    }

    public void setmChatroom2ServiceEntity(ChatroomSeparateEntity mChatroom2ServiceEntity) {
        this.mChatroom2ServiceEntity = mChatroom2ServiceEntity;
    }

    private boolean isGetUserInfo = false;

    public MyApplicationProxy(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static final String TAG = "MyApplication";
    private static MyApplicationProxy myApplicationProxy;

    /**
     * Returns null until onCreate has run on the delegate.
     */
    public static MyApplicationProxy getInstance() {
        return myApplicationProxy;
    }

    private Application mMyApplication;

    /**
     * "1" is day mode and "2" is night mode, as set in onConfigurationChanged; getLookModel
     * returns "3" if the value is empty.
     */
    private String lookModel = "1";

    public void setLookModel(String lookModel) {
        this.lookModel = lookModel;
    }

    /**
     * 获取观看模式
     */
    public String getLookModel() {
        // An empty or null value set through setLookModel is replaced by "3" and kept, so later
        // reads return "3" as well.
        if (TextUtils.isEmpty(lookModel)) {
            lookModel = "3";
        }
        return lookModel;
    }

    public void setDGiftListKeyEntity(GetDGiftListKeyEntity getDGiftListKeyEntity) {
        this.mGetDGiftListKeyEntity = getDGiftListKeyEntity;
    }

    public GetDGiftListKeyEntity getDGiftListKeyEntity() {
        return this.mGetDGiftListKeyEntity;
    }

    /**
     * 存放当前启动的Activity用于程序退出
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * 设置当前Activity
     */
    public void setActivity(Activity activity) {
        // Duplicates are ignored. When a ChatroomActivity or ChatroomSeparateActivity arrives,
        // every chat screen already listed is finished before the new one is added, so the newest
        // chat screen is not yet in the list and survives.
        if (!activityList.contains(activity)) {
            if (activity instanceof ChatroomActivity) {
                finishChatroomActivity();
            } else if (activity instanceof ChatroomSeparateActivity) {
                finishChatroomActivity();
            }
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public Activity getActivitybyName(String activityname) {
        for (Activity mActivity : activityList) {
            // Compares the fully qualified class name, for example
            // "com.telletro.showvideo.activity.ChatroomActivity", and returns the first match or
            // null.
            if (mActivity.getClass().getName().equals(activityname)) {
                return mActivity;
            }
        }
        return null;
    }

    public boolean isGetUserInfo() {
        return isGetUserInfo;
    }

    public void setGetUserInfo(boolean isGetUserInfo) {
        this.isGetUserInfo = isGetUserInfo;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set first so getInstance works for code that the later initialisers call.
            myApplicationProxy = this;
            mMyApplication = getApplication();
            Fresco.initialize(getApplication());
            // 获取Tencent实例
            // 此方法存在多次调用的可能性（保存用户账号密码），不用考虑重复
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplication());

            initImageLoader(getApplication());
            // 关闭系统弹框
            CommonData.closeAndroidPDialog();

            setUmengInfo();

        } catch (Exception e) {

        }
    }

    /**
     * 用于获取登陆信息
     */
    private Tencent mTencent = null;

    public Tencent getTencent() {
        return mTencent;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit(boolean downloadIsRun) {
        // Finishes every registered activity, but skips System.exit(0) when a download is running
        // so the process stays alive for it.
        for (Activity activity : activityList) {
            activity.finish();
        }
        if (!downloadIsRun) {
            System.exit(0);
        }
    }

    /**
     * Last orientation seen: "0" is portrait and "1" is landscape.
     */
    private String screenStyle = "0";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String temp;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            temp = "0";// 竖屏
        } else {
            temp = "1";// 横屏
        }

        // Only a change that keeps the orientation updates the mode. From portrait ("0"), a
        // rotation gives temp "1" and skips the update. Turning on night mode while in landscape
        // then gives temp "1", which matches, so lookModel becomes "2" and is saved.
        if (screenStyle.equals(temp)) {
            switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO: //无夜间模式
                    lookModel = "1";
                    break;
                case Configuration.UI_MODE_NIGHT_YES: //夜间模式
                    lookModel = "2";
                    break;
                default:
                    break;
            }
            // Saved under "key_look_model" even when the night bits are undefined, in which case
            // the previous lookModel is written again.
            SharePreferenceSave shareNightPreference = new SharePreferenceSave(getApplication());
            shareNightPreference.saveOnlyParameters("key_look_model", lookModel);

        }
        screenStyle = temp;

    }

    public String getScreenStyle() {
        if (!TextUtils.isEmpty(screenStyle)) return screenStyle;
        return "1";
    }

    /**
     * 导航关闭聊天界面
     */
    public void finishChatroomActivity() {
        if (activityList.size() > 0) {
            // Each activity leaves the list when it is destroyed (MyAcitvity.onDestroy).
            for (int i = 0; i < activityList.size(); i++) {
                // Both chat activity types are finished, but they are not removed here; removal
                // happens only through removeActivity.
                if (activityList.get(i) instanceof ChatroomActivity) {
                    activityList.get(i).finish();
                } else if (activityList.get(i) instanceof ChatroomSeparateActivity) {
                    activityList.get(i).finish();
                }
            }
        }
    }

    /**
     * 退出系统时，关闭所有Activity
     */
    public void settingLogout() {
        // Unlike exit, this only finishes the activities and never ends the process.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * 以下代码用于热修复补丁
     */
    @Override
    public void onBaseContextAttached(Context base) {
        // MultiDex must be installed on the base context before Beta.installTinker so that classes
        // in secondary dex files can load while patches are set up.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    @Override
    public void onDownloadReceived(long savedLength, long totalLength) {

    }


    @Override
    public void onDownloadSuccess(String msg) {

    }


    @Override
    public void onDownloadFailure(String msg) {

    }


    @Override
    public void onApplySuccess(String msg) {

    }


    @Override
    public void onApplyFailure(String msg) {

    }

    @Override
    public void onPatchRollback() {

    }


    @Override
    public void onPatchReceived(String patchFile) {

    }

    public void initImageLoader(Context context) {
        // Worker threads run at priority NORM_PRIORITY - 2, which is 3, in a pool of 5. Disk cache
        // files are named by MD5. Memory keeps one size per image. LIFO loads the most recent
        // requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().threadPoolSize(5)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // onLowMemory calls ImageLoader.getInstance() and relies on this init having been done in
        // onCreate.
        ImageLoader.getInstance().init(config);
    }

    //友盟
    private void setUmengInfo() {

        // 预初始化基础组件并获取设备信息
        UMengHelperLogic.preInit(this.mMyApplication);

        // Pre-initialisation always runs, but full analytics initialisation needs the stored
        // KEY_USERPROTOCOLPOLICY value to be "2". A missing value fails the check without an
        // exception because the literal is the receiver.
        SharePreferenceSave shareHeadPreference = new SharePreferenceSave(this.mMyApplication);
        var userProtocolPolicy = shareHeadPreference.getParameterSharePreference("KEY_USERPROTOCOLPOLICY");
        if ("2".equals(userProtocolPolicy)) {
            // Full initialisation happens only in the main process and on a new background thread,
            // so other processes of the app and the startup thread are not held up.
            if (UMengHelperLogic.isMainProcess(mMyApplication)) {
                //初始化子线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化数据
                        UMengHelperLogic.init(mMyApplication);
                    }
                }).start();
            }
        }

    }

    // smack环境
    private SmackAndroid smackAndroid = null;

    private void txVideoPushLicenseInfo() {
    }
}
