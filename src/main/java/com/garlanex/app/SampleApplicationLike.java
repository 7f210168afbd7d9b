/*
 * Bootstraps the app process as a Tinker `ApplicationLike`, since it is not itself an
 * `Application`. `onBaseContextAttached` installs MultiDex and then Tinker. `onCreate` runs a
 * fixed startup sequence: context and file logging, API config, push click handling, the crash
 * hub, Bugly, X5 web with a system WebView fallback, feedback, background tasks, activity logging,
 * cache dirs and Stetho on debuggable builds. It ends by refreshing config and sending two support
 * analytics events. The static listener methods share the `ExceptionHandlerHub` that `onCreate`
 * stores, so they act only after `onCreate` has run.
 */
package com.garlanex.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.stetho.Stetho;
import com.garlanex.app.model.push.HandlePushUtil;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.util.AppInitializer;
import com.garlanex.app.util.Analytics;
import com.garlanex.app.util.AppTaskRunner;
import com.garlanex.app.util.config.ApiConfig;
import com.garlanex.app.util.log.LogWriter;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.system.ContextManager;
import com.garlanex.app.util.system.ExceptionHandlerHub;
import com.garlanex.app.util.system.UncaughtExceptionListener;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.video.export.VideoExportConfig;
import com.garlanex.app.base.user.UserSession;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import im.maka.videoencoder.VideoEncoderLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SampleApplicationLike extends DefaultApplicationLike {
    /**
     * Tag passed to every `Logger.log` call in this class.
     */
    public static final String TAG = "SampleApplicationLike";

    /**
     * Hands every Tinker launch argument to `DefaultApplicationLike` unchanged; this class keeps
     * none of them.
     */
    public SampleApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    private static final String FEEDBACK_APP_ID = "YOUR_FEEDBACK_APP_KEY";
    private static final String FEEDBACK_APP_SECRET = "YOUR_FEEDBACK_APP_SECRET";

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Static so the static add/remove methods below can reach it; it stays null until `onCreate`
     * assigns it.
     */
    private static ExceptionHandlerHub mMakaUncaughtExceptionHandler = null;

    /**
     * After the default custom-action handling, passes the message's custom payload to
     * `HandlePushUtil.Handle` with the given context and 0.
     */
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            super.dealWithCustomAction(context, msg);
            HandlePushUtil.Handle(msg.custom, context, 0);
        }
    };

    @Override
    @TargetApi(14)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Any `Throwable` from MultiDex installation is caught here, so `Beta.installTinker` below
        // is still reached.
        try {
            MultiDex.install(base);
        } catch (Throwable e) {

        }
        // install tinker after load multiDex
        // 安装tinker
        Beta.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(TAG, "onCreate : SampleApplicationLike");

        Application app = getApplication();
        Context context = app.getApplicationContext();

        // `getExternalFilesDir` returns null when shared storage is unavailable; logs then go to a
        // "log" folder under the internal files dir instead.
        File logFilePath = app.getExternalFilesDir("log");
        if (logFilePath == null) {
            logFilePath = new File(app.getFilesDir(), "log");
        }
        // The context is stored and the logger pointed at the chosen folder before the later
        // steps, which log through `Logger`.
        ContextManager.setContext(context);
        Logger.init(logFilePath.getAbsolutePath(), false);
        // 给视频编码器链接到日志管道
        VideoEncoderLog.writer = new LogWriter();

        Logger.log(TAG, "onCreate:version=" + AppInfoUtils.getVersionName(context) + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT);
        // The flag is forced to false before `load`, so loading starts from the non-debug setting.
        ApiConfig.debug = false;
        ApiConfig.load();

        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Push notification clicks with custom actions are routed to the handler field defined
        // above.
        mPushAgent.setNotificationClickHandler(mNotificationClickHandler);

        // crash catcher
        mMakaUncaughtExceptionHandler = ExceptionHandlerHub.getInstance();

        // init bugly
        initBugly(context);

        // x5初始化, 无法加载x5时使用系统WebView
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            // Both X5 callbacks run the same check: when `canLoadX5` is false they force the
            // system WebView, so whichever callback arrives takes the fallback.
            @Override
            public void onViewInitFinished(boolean b) {
                Logger.log(TAG, "onViewInitFinished, can load x5 : " + QbSdk.canLoadX5(context) + ", param : " + b);
                if (!QbSdk.canLoadX5(context)) {
                    QbSdk.forceSysWebView();
                }
            }

            @Override
            public void onCoreInitFinished() {
                Logger.log(TAG, "onCoreInitFinished, can load x5 : " + QbSdk.canLoadX5(context));
                if (!QbSdk.canLoadX5(context)) {
                    QbSdk.forceSysWebView();
                }
            }
        });

        // Feedback SDK is initialised with the application and this class's app id and secret
        // constants.
        FeedbackAPI.init(app, FEEDBACK_APP_ID, FEEDBACK_APP_SECRET);

        // The task runner is started before `AppInitializer.init` runs.
        AppTaskRunner.getInstance().start();

        AppInitializer.init();

        registerActivityLifecycleCallback(new ActivityLogger());

        MobclickAgent.openActivityDurationTrack(false);

        CacheDirProvider.init(context);

        // Chrome DevTools debugging
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(context);
        }

        // Runs after `load` and after all SDKs above are set up.
        ApiConfig.refresh();
        // 视频导出支持率统计
        HashMap<String, String> exportSupport = new HashMap<>();
        exportSupport.put("support", String.valueOf(VideoExportConfig.isSupported()));
        Analytics.onEvent("VIDEO_EXPORT_SUPPORT", exportSupport);

        // x5 内核支持率统计
        HashMap<String, String> x5Support = new HashMap<>();
        // `canLoadX5` is read at this point in `onCreate`, independently of the X5 init callbacks
        // above.
        x5Support.put("support", String.valueOf(QbSdk.canLoadX5(context)));
        Analytics.onEvent("X5_SUPPORT", x5Support);
    }

    /**
     * Sets the Bugly channel to the PackerNg market, or "DEBUG" when the APK has none. Adds X5 crash
     * details to each report, then initialises Bugly.
     */
    public void initBugly(final Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(com.mcxiaoke.packer.helper.PackerNg.getMarket(context, "DEBUG"));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // Holds a single entry; Bugly receives it as extra key/value data for the crash.
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                //  X5WebView获取x5crash信息
                String x5Crash = WebView.getCrashExtraMessage(context);
                map.put("x5crashInfo", x5Crash);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Fixed ASCII text encoded as UTF-8. The catch covers the checked encoding
                    // exception and returns null instead of bytes.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }

        });
        // Bugly is initialised only after the strategy is complete, so the channel and crash
        // callback are in effect.
        Bugly.init(context, BUGLY_APP_ID, false, strategy);

        // log用户
        if (UserSession.isLoggedIn()) {
            Bugly.setUserId(context, UserSession.getUserId());
        }
    }

    /**
     * Adds nothing if `onCreate` has not yet stored the hub.
     */
    public static void addOnUnCaughtExceptionListener(UncaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.addListener(listener);
        }
    }

    /**
     * Removes nothing if `onCreate` has not yet stored the hub.
     */
    public static void removeOnUnCaughtExceptionListener(UncaughtExceptionListener listener) {
        if (mMakaUncaughtExceptionHandler != null) {
            mMakaUncaughtExceptionHandler.removeListener(listener);
        }
    }

    /**
     * Forwards to the real `Application`, because this class has no lifecycle registration of its
     * own.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallback(
            Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
