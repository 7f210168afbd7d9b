/*
 * Stand-in for the Umeng push SDK's notification click handler (com.umeng.message.UmengNotificationClickHandler).
 * The app subclasses it and handles the message's custom payload itself; the base only logs the click.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
        Log.i("UmengNotificationClick", "custom action: " + (msg == null ? null : msg.custom));
    }
}
