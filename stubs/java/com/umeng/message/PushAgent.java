/*
 * Stand-in for the Umeng push SDK (com.umeng.message.PushAgent). There is no push server here, so no message
 * arrives; the agent keeps the click handler that the app registers, for the one process, and gives it to whoever
 * hands it a notification click (the SDK's own receiver on a device).
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private UmengNotificationClickHandler mNotificationClickHandler;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
        Log.i("PushAgent", "notification click handler set for " + mContext.getPackageName());
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }
}
