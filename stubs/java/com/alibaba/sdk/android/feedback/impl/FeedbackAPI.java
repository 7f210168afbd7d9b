/*
 * Stand-in for the Aliyun feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI). Its feedback page is
 * served by Aliyun, which cannot be reached from here: opening it only logs, with the app's extra info.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    private static Application sApp;
    private static String sAppKey;
    private static JSONObject sAppExtInfo;

    public static void init(Application app, String appKey) {
        init(app, appKey, null);
    }

    public static void init(Application app, String appKey, String appSecret) {
        sApp = app;
        sAppKey = appKey;
    }

    public static void setAppExtInfo(JSONObject info) {
        sAppExtInfo = info;
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback page unavailable (app key " + sAppKey + (sApp == null ? ", not initialised" : "")
                + "), extra info " + sAppExtInfo);
    }
}
