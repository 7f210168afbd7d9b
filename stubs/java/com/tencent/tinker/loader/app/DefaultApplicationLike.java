/*
 * Stand-in for Tencent Tinker's ApplicationLike base (com.tencent.tinker.loader.app.DefaultApplicationLike): the app's
 * real Application code, kept out of the Application class so a patch could replace it. TinkerApplication creates it
 * and forwards the Application's lifecycle to it; the methods here are the hooks a subclass overrides.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class DefaultApplicationLike {
    private final Application application;
    private final int tinkerFlags;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;
    private final Intent tinkerResultIntent;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
        this.tinkerResultIntent = tinkerResultIntent;
    }

    /** The Application that hosts this ApplicationLike. */
    public Application getApplication() {
        return application;
    }

    /** Hook: Application.attachBaseContext has run. */
    public void onBaseContextAttached(Context base) {
    }

    /** Hook: Application.onCreate. */
    public void onCreate() {
    }

    /** Hook: Application.onTerminate. */
    public void onTerminate() {
    }

    /** Hook: Application.onLowMemory. */
    public void onLowMemory() {
    }

    /** Hook: Application.onTrimMemory. */
    public void onTrimMemory(int level) {
    }

    /** Hook: Application.onConfigurationChanged. */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
