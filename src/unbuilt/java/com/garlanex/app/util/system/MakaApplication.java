/*
 * Application subclass that sets up process-wide services. attachBaseContext runs first and starts
 * the Sophix patch manager with the app's version name. onCreate then installs MultiDex and
 * initialises logging, the shared context, server URLs, push click handling, feedback, the
 * uncaught-exception handler, app and share configuration, an update check, lifecycle callbacks,
 * analytics settings and the X5 web environment. The patch listener records when a restart is
 * needed. Uncaught-exception listeners are forwarded to the handler created in onCreate.
 */
package com.garlanex.app.util.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.garlanex.app.common.imageloader.ImageLoaderManager;
import com.garlanex.app.model.push.HandlePushUtil;
import com.garlanex.app.util.AppConfig;
import com.garlanex.app.util.ShareConfig;
import com.garlanex.app.util.http.HttpUrl;
import com.garlanex.app.util.log.Lg;
import com.garlanex.app.util.update.UpdateHelper;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MakaApplication extends Application {
    private static final String TAG = "MakaApplication";
    /**
     * Set to true when a patch needs a restart to take effect; nothing in this class sets it back.
     */
    public static boolean sNeedRestart = false;

    @Override
    public void onCreate() {
        // Installed before super.onCreate so that later calls can load classes from secondary dex
        // files.
        MultiDex.install(MakaApplication.this);
        super.onCreate();
        Lg.init(getFilesDir().getAbsolutePath() + "/log", false);
        // Set early because helpers such as SvgDataManager fetch their context from
        // ContextManager.
        ContextManager.setContext(MakaApplication.this);
        // The test flag is forced off before initUrl builds the URLs.
        HttpUrl.IS_TEST = false;
        HttpUrl.initUrl();
        //umeng
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(mNotificationClickHandler);
        //feedback
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY");
        // Listener calls made before this assignment are dropped by the null checks in the add and
        // remove methods.
        mMakaUncaughtExceptionHandler = MakaUncaughtExceptionHandler.init();
        mMakaUncaughtExceptionHandler.setContent(MakaApplication.this.getApplicationContext());
        AppConfig.getInstance().init();
        ShareConfig.init();
        UpdateHelper instance = UpdateHelper.getInstance();
        instance.checkUpdate();
        // Of these callbacks, only onActivityStopped does any work.
        registerActivityLifecycleCallbacks(mCallback);
        MobclickAgent.openActivityDurationTrack(false);
        QbSdk.initX5Environment(this, null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Hot-fix setup runs here, before onCreate, so a patch can be loaded before the rest of
        // startup.
        initHotFix();
    }

    private void initHotFix() {
        PackageManager pm = getPackageManager();
        try {
            String version = pm.getPackageInfo(getPackageName(), 0).versionName;
            // Any exception, for example from getPackageInfo, is logged and startup continues
            // without the patch manager.
            SophixManager.getInstance().setContext(this)
                    .setAppVersion(version)
                    .setAesKey(null).setEnableDebug(true)
                    .setPatchLoadStatusStub(mPatchLoadStatusListener)
                    .initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final PatchLoadStatusListener mPatchLoadStatusListener = new PatchLoadStatusListener() {
        @Override
        public void onLoad(int mode, int code, String info, int handlePatchVersion) {
            Log.i(TAG, "mPatchLoadStatusListener.onLoad:code=" + code + ", info=" + info + ", handlePatchVersion=" + handlePatchVersion);
            // Only codes 12 and 13 change state; code 1 and any other code are just logged above.
            switch (code) {
                case 1:
                    /** patch loaded */
                    break;
                case 12:
                    /** the new patch takes effect after a restart */
                    sNeedRestart = true;
                    break;
                case 13:
                    /** loading failed, clear the locally cached patches */
                    SophixManager.getInstance().cleanPatches();
                    break;
                default:
                    break;
            }
        }
    };

    private UmengNotificationClickHandler mNotificationClickHandler =new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            super.dealWithCustomAction(context, msg);
            // Passes the clicked message's custom payload and the context to HandlePushUtil.
            HandlePushUtil.Handle(msg.custom,context,0);
        }
    };

    private MakaUncaughtExceptionHandler mMakaUncaughtExceptionHandler = null;

    /**
     * Has an effect only after onCreate has created the handler.
     */
    public void addOnUnCaughtExceptionListener(OnUnCaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.addOnUnCaughtExceptionListener(listener);
        }
    }

    public void removeOnUnCaughtExceptionListener(OnUnCaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.removeOnUnCaughtExceptionListener(listener);
        }
    }

    private final ActivityLifecycleCallbacks mCallback = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Calls ImageLoaderManager.close for each activity as it stops.
            ImageLoaderManager.close(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
}
