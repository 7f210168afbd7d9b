/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). Nothing is sent to Umeng's servers:
 * every page view, event and reported error is written to the log (android.util.Log, tag "MobclickAgent").
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /** Start times (ms since the epoch) of the pages that are open, by page name. */
    private static final Map<String, Long> sPageStarts = new HashMap<>();

    private static volatile boolean sActivityDurationTrack = true;

    public static void openActivityDurationTrack(boolean enable) {
        sActivityDurationTrack = enable;
        Log.i(TAG, "activity duration track: " + enable);
    }

    public static synchronized void onPageStart(String page) {
        sPageStarts.put(page, System.currentTimeMillis());
        Log.i(TAG, "page start: " + page);
    }

    /** Logs the page with the time it was open; a page that was never started is logged without a duration. */
    public static synchronized void onPageEnd(String page) {
        Long start = sPageStarts.remove(page);
        Log.i(TAG, "page end: " + page + (start == null ? "" : ", " + (System.currentTimeMillis() - start) + " ms"));
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event: " + eventId + " = " + label);
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reported error", error);
    }
}
