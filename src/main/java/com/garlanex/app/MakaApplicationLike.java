/*
 * Application-wide setup and static accessors built around one shared AppComponent. That component
 * is created lazily by initAppComponent or getHttpApi and read by the other accessors and private
 * helpers. initInBackground runs the remaining start-up steps as one task on ThreadUtil's
 * executor: logging, a global RxJava error handler, app manager registration, start-up tasks,
 * cache-dir setup, an API-error subscription that can log the user out, and X5 browser init. The
 * component must already exist before that task runs, because logAppInfo and initX5Browser
 * dereference sAppComponent without a null check.
 */
package com.garlanex.app;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import androidx.multidex.MultiDex;

import com.garlanex.app.presenter.login.UserManager;
import com.garlanex.app.postereditor.api.CacheDirProvider;
import com.garlanex.app.di.component.AppComponent;
import com.garlanex.app.di.component.AppComponentBuilder;
import com.garlanex.app.di.module.AppModule;
import com.garlanex.app.di.module.HttpModule;
import com.garlanex.app.util.AppManager;
import com.garlanex.app.util.StartupTasks;
import com.garlanex.app.util.ThreadUtil;
import com.garlanex.app.util.display.AppEventBus;
import com.garlanex.app.util.display.AppEventListener;
import com.garlanex.app.util.display.AppInfoUtils;
import com.garlanex.app.util.display.NetworkChecker;
import com.garlanex.app.util.event.EventBus;
import com.garlanex.app.util.log.core.Logger;
import com.garlanex.app.util.http.ApiErrorEvent;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.app.util.http.HttpConfig;
import com.garlanex.app.util.remind.ToastUtil;
import com.garlanex.app.util.encoder.VideoEncoderLogger;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import im.maka.videoencoder.VideoEncoderGlobals;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.HashMap;

public class MakaApplicationLike {
    public static final String TAG = "MakaApplicationLike";
    /**
     * Created by whichever of initAppComponent or getHttpApi runs first; later calls to either
     * reuse it.
     */
    private static AppComponent sAppComponent;
    private static AppEventBus sEventBus;
    private static final String encodedKeyOne = "YOUR_KEY_PART_1";
    private static final String encodedKeyTwo = "YOUR_KEY_PART_2";

    /**
     * Time in epoch milliseconds of the last API error that was acted on. Errors arriving within
     * 500 ms of it are ignored, so a burst of failing requests leads to at most one logout.
     */
    private long lastLoginCheckMillis = 0;


    /**
     * Errors with no subscriber to receive them are routed here. UndeliverableException is
     * unwrapped to its cause and the result is only printed, so it does not reach RxJava's default
     * handling, which would rethrow it on the current thread.
     */
    private void setRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                   @Override
                   public void accept(Throwable throwable) throws Exception {
                       if (throwable instanceof UndeliverableException) {
                           throwable = throwable.getCause();
                       }
                       if (throwable != null) {
                           throwable.printStackTrace();
                       }
                   }
               }
        );
    }


    // 提供全局的AppComponent
    public static AppComponent getAppComponent() {
        return sAppComponent;
    }


    public static Context getAppContext() {
        return SampleApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Builds the component the same way initAppComponent does, so HTTP access works even if
     * initAppComponent was never called.
     */
    public static HttpApi getHttpApi() {
        if (sAppComponent == null) {
            sAppComponent = AppComponentBuilder.builder()
                    .appModule(new AppModule(SampleApplication.getInstance()))
                    .httpModule(new HttpModule()).build();
        }
        return sAppComponent.httpApi();
    }

    /**
     * Installs a VideoEncoderLogger as the encoder's global logger, then logs the version name,
     * device model and SDK level.
     */
    private void logAppInfo() {
        if (sAppComponent.application().getExternalFilesDir("log") == null) {
            File logdir = new File(sAppComponent.application().getFilesDir(), "log");
        }
        VideoEncoderGlobals.logger = new VideoEncoderLogger();
        String version = AppInfoUtils.getVersionName(sAppComponent.getContext());
        Logger.log(TAG, "onActivityCreate:version=" + version + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT);
    }

    /**
     * The settings map must be passed to initTbsSettings before initX5Environment is called.
     */
    private void initX5Browser() {
        Context context = sAppComponent.getContext();
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                String msg = "isX5:" + arg0;
            }
        });
    }


    /**
     * Reads isTestEnvironment after load and before apply.
     */
    public void logTestEnvironment() {
        HttpConfig.load();
        if (HttpConfig.isTestEnvironment) {
            ToastUtil.show("当前测试环境");
        }
        HttpConfig.apply();
    }

    public void initInBackground() {


        // The context is captured on the calling thread; the task below then runs its steps
        // strictly in order.
        final Context context = getAppContext();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                logAppInfo();
                // 设置rx错误回调
                setRxErrorHandler();

                AppManager.getInstance().init();
                AppManager.getInstance().register(getAppContext());

                StartupTasks.run();
                CacheDirProvider.init(context);
                EventBus.getInstance().subscribe(ApiErrorEvent.class, new Consumer<ApiErrorEvent>() {
                    @Override
                    public void accept(ApiErrorEvent event) throws Exception {
                        // Example: with the last handled error at 1000, an error at 1300 has delt
                        // 300 and returns without updating the timestamp. A later one at 1600 has
                        // delt 600 and is handled.
                        long lg = System.currentTimeMillis();
                        long delt = lg - lastLoginCheckMillis;
                        if (delt < 500) {
                            return;
                        }
                        lastLoginCheckMillis = lg;

                        // The timestamp is already updated, so for a logged-out user the error
                        // still opens a new 500 ms window but does nothing else.
                        if (!DefaultUserRepo.getInstance().isLogin()) {
                            return;
                        }
                        // The error is reported to CrashReport only when the network is connected.
                        if (NetworkChecker.isConnected()) {
                            CrashReport.postCatchedException(event.throwable);
                        } else {
                            boolean isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
                        }
                        UserManager.logout(true, () -> {
                        });
                        // Logout happens on any thread, but the toast is shown only when this
                        // consumer runs on the main thread.
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            ToastUtil.show("登录失效，请重新登录");
                        }
                    }
                });


                // Any exception from X5 init is caught, so it does not escape the background task.
                try {
                    initX5Browser();
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        });
    }


    /**
     * Any Throwable from MultiDex.install is swallowed, so start-up continues even if installation
     * fails.
     */
    public void installMultiDex(Context base) {
        try {
            MultiDex.install(base);
        } catch (Throwable e) {

        }
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public static void addEventListener(AppEventListener listener) {
        if (sEventBus != null) {
            sEventBus.addListener(listener);
        }
    }

    /**
     * 移除监听
     *
     * @param listener
     */
    public static void removeEventListener(AppEventListener listener) {
        if (sEventBus != null) {
            sEventBus.removeListener(listener);
        }
    }

    /**
     * 初始化AppComponent
     */
    public void initAppComponent() {
        // A second call keeps the existing component.
        if (sAppComponent == null) {
            sAppComponent = AppComponentBuilder.builder()
                    .appModule(new AppModule(SampleApplication.getInstance()))
                    .httpModule(new HttpModule()).build();
        }
    }

    public void onTerminate() {
    }
}
