/*
 * Stand-in for the Tencent Bugly SDK entry (com.tencent.bugly.Bugly). Nothing is sent to Bugly: init() puts a crash
 * handler in front of the process's default one, which asks the strategy's crash callback for its extra entries and
 * data, writes them with the crash, the user id and the channel to the log (tag "CrashReport"), then passes the
 * crash on.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class Bugly {
    private static final int CRASH_TYPE_JAVA = 0;

    private static volatile CrashReport.UserStrategy sStrategy;
    private static boolean sHandlerInstalled;

    public static synchronized void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        sStrategy = strategy;
        Log.i("Bugly", "init " + appId + (debug ? " (debug)" : ""));
        if (sHandlerInstalled) {
            return;
        }
        sHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> {
            try {
                report(thread, crash);
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, crash);
                }
            }
        });
    }

    public static void setUserId(Context context, String userId) {
        CrashReport.setUserId(context, userId);
    }

    private static void report(Thread thread, Throwable crash) {
        CrashReport.UserStrategy strategy = sStrategy;
        CrashReport.CrashHandleCallback callback = strategy == null ? null : strategy.getCrashHandleCallback();
        String type = crash.getClass().getName();
        String stack = Log.getStackTraceString(crash);
        Map<String, String> extras = null;
        byte[] data = null;
        if (callback != null) {
            extras = callback.onCrashHandleStart(CRASH_TYPE_JAVA, type, crash.getMessage(), stack);
            data = callback.onCrashHandleStart2GetExtraDatas(CRASH_TYPE_JAVA, type, crash.getMessage(), stack);
        }
        Log.e("CrashReport", "crash in " + thread.getName() + " (user " + CrashReport.getUserId() + ", channel "
                + (strategy == null ? null : strategy.getAppChannel()) + ", extras " + extras + ", "
                + (data == null ? 0 : data.length) + " bytes of extra data)", crash);
    }
}
