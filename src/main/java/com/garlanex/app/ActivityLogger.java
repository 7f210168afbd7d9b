/*
 * Logs every activity lifecycle step except state saving, one line per step, under the
 * ActivityLogger tag. It only receives these steps once the Application registers it as its
 * lifecycle callbacks.
 */
package com.garlanex.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garlanex.app.util.log.core.Logger;

/**
 * Writes each screen's lifecycle into the app's log, so that a log shows which screens were open and in what order.
 */
public class ActivityLogger implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ActivityLogger";

    /**
     * Each line is the activity's simple class name followed by the event. For example, resuming
     * MainActivity logs "MainActivity resumed". The name comes from the runtime class, so a
     * subclass logs under its own name.
     */
    private static void log(Activity activity, String event) {
        Logger.log(TAG, activity.getClass().getSimpleName() + " " + event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    /**
     * State saving is not logged, so a log shows only the created, started, resumed, paused,
     * stopped and destroyed steps.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
