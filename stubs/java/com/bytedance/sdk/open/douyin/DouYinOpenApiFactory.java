/*
 * Stand-in for the Douyin open SDK's entry (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory): keeps the config and
 * makes the API object for an activity.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static volatile DouYinOpenSDKConfig sConfig;

    public static void initConfig(DouYinOpenSDKConfig config) {
        sConfig = config;
        Log.i("DouYinOpenApiFactory", "init " + config);
    }

    public static DouYinOpenApi create(Activity activity) {
        if (sConfig == null) {
            Log.w("DouYinOpenApiFactory", "create before initConfig");
        }
        return new DouYinOpenApi(activity);
    }
}
