/*
 * An `Application` subclass that runs the app's startup sequence directly rather than through
 * Tinker. `attachBaseContext` installs MultiDex. `onCreate` then sets up app context and file
 * logging, API config, push clicks, feedback, the crash hub, the task runner, `AppInitializer`,
 * activity lifecycle logging, the poster editor, optional Stetho and monitoring, and finally
 * refreshes config. The listener methods forward to the hub stored in `onCreate`.
 */
package com.garlanex.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.stetho.Stetho;
import com.garlanex.app.common.imageloader.ImageLoader;
import com.garlanex.app.data.user.UserSession;
import com.garlanex.app.model.push.HandlePushUtil;
import com.garlanex.app.postereditor.init.PosterEditorInitializer;
import com.garlanex.app.util.AppInitializer;
import com.garlanex.app.util.AppTaskRunner;
import com.garlanex.app.util.api.ApiConfig;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.monitor.MonitorManager;
import com.garlanex.app.util.system.AppContext;
import com.garlanex.app.util.system.ExceptionHandlerHub;
import com.garlanex.app.util.system.UncaughtExceptionListener;
import com.garlanex.app.util.system.AppRatingHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

@Deprecated
public class MakaApplication extends Application {
    private static final String TAG = "MakaApplication";

    /**
     * Logs each activity lifecycle callback. onActivityStopped also calls ImageLoader.release for
     * the activity.
     */
    private final ActivityLifecycleCallbacks mCallback = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Logger.log(TAG, "onActivityCreated:" + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.log(TAG, "onActivityStarted:" + activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.log(TAG, "onActivityResumed:" + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.log(TAG, "onActivityPaused:" + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ImageLoader.release(activity);
            Logger.log(TAG, "onActivityStopped:" + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Logger.log(TAG, "onActivitySaveInstanceState:" + activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.log(TAG, "onActivityDestroyed:" + activity);
        }
    };

    /**
     * Null until `onCreate`; the listener methods check it before forwarding.
     */
    private ExceptionHandlerHub mMakaUncaughtExceptionHandler = null;

    /**
     * Routes custom push actions to `HandlePushUtil.Handle` with the payload, context and 0, after
     * default handling.
     */
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            super.dealWithCustomAction(context, msg);
            HandlePushUtil.Handle(msg.custom, context, 0);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after `super` so the base context is attached before MultiDex reads the APK.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Falls back to internal storage when `getExternalFilesDir` returns null.
        File logFilePath = getExternalFilesDir("log");
        if (logFilePath == null) {
            logFilePath = new File(getFilesDir(), "log");
        }
        // `AppContext` is set up before the logger and every step that follows.
        AppContext.init(this);
        Logger.init(logFilePath.getAbsolutePath(), false);
        Logger.log(TAG, "onCreate:version=" + AppRatingHelper.getVersionName(this) + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT);
        // Debug is forced off before `load`; the Stetho check below reads the flag as it stands
        // after loading.
        ApiConfig.debug = false;
        ApiConfig.load();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationClickHandler(mNotificationClickHandler);

        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");

        // crash catcher
        mMakaUncaughtExceptionHandler = ExceptionHandlerHub.getInstance();

        AppTaskRunner.getInstance().start();

        AppInitializer.init();

        // Registers the logging callbacks defined in the field above for every activity.
        registerActivityLifecycleCallbacks(mCallback);

        MobclickAgent.openActivityDurationTrack(false);

        PosterEditorInitializer.init(this);

        // Chrome DevTools debugging
        if (ApiConfig.debug) {
            Stetho.initializeWithDefaults(this);
        }

        // Monitoring is initialised before the user id is set, and the id is set only when a
        // session exists at startup.
        MonitorManager.init();

        if (UserSession.isLoggedIn()) {
            MonitorManager.setUserId(UserSession.getUserId());
        }

        // Last startup step; it runs after the earlier `load`.
        ApiConfig.refresh();
    }

    @Override
    public void onTerminate() {
        // Logged before `super.onTerminate()`.
        Logger.log(TAG, "onTerminate----------------");
        super.onTerminate();
    }

    /**
     * Does nothing when the hub has not yet been obtained in `onCreate`.
     */
    public void addOnUnCaughtExceptionListener(UncaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.addListener(listener);
        }
    }

    /**
     * Does nothing when the hub has not yet been obtained in `onCreate`.
     */
    public void removeOnUnCaughtExceptionListener(UncaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.removeListener(listener);
        }
    }
}
