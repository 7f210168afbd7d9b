package com.garlanex.app.util;

import android.util.Log;

/** The app's debug log lines, under one tag. */
public final class LogUtil {
    private static final String TAG = "Maka";

    private LogUtil() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
