/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK (com.bytedance.ads.convert.BDConvert). Nothing is sent to
 * the ad servers: the launch event that the SDK would report is written to the log (android.util.Log, tag "BDConvert").
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static void init(Context context, BDConvertConfig config, Activity activity) {
        Log.i("BDConvert", "init " + context.getPackageName() + " " + config);
        if (config.isAutoSendLaunchEvent()) {
            Log.i("BDConvert", "launch event: " + activity.getClass().getName() + " at " + System.currentTimeMillis());
        }
    }
}
