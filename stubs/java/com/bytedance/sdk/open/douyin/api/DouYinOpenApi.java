/*
 * Stand-in for the Douyin open SDK's API (com.bytedance.sdk.open.douyin.api.DouYinOpenApi). It answers as a device
 * without Douyin would: a share is never handed over (false), whether or not Douyin is installed, since this stand-in
 * cannot start it.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bytedance.sdk.open.aweme.share.Share;

public class DouYinOpenApi {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private final Activity mActivity;

    public DouYinOpenApi(Activity activity) {
        mActivity = activity;
    }

    public boolean isAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean share(Share.Request request) {
        Log.i("DouYinOpenApi", "share " + (request.mMediaContent == null || request.mMediaContent.mMediaObject == null
                ? null : request.mMediaContent.mMediaObject.mVideoPaths) + " to " + request.shareToType + ": "
                + (isAppInstalled() ? "cannot start Douyin here" : "Douyin is not installed"));
        return false;
    }
}
