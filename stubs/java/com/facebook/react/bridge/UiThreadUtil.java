// Stand-in for React Native's com.facebook.react.bridge.UiThreadUtil (the React Native host is not rebuilt here).
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the UI thread (the main looper). */
public final class UiThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiThreadUtil() {
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
