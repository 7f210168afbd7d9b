/*
 * Stand-in for the Umeng social SDK's share request (com.umeng.socialize.ShareAction). share() answers as a device
 * without the platform's app would: "not installed" as an error, or cancelled when the app is installed, since this
 * stand-in cannot hand the content over to it. Nothing is ever shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity mActivity;
    private String mTitle;
    private String mText;
    private String mTargetUrl;
    private BaseMediaObject mMedia;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + mPlatform + ": title=" + mTitle + ", text=" + mText + ", url=" + mTargetUrl
                + ", media=" + mMedia);
        if (mCallback == null) {
            return;
        }
        if (mPlatform == null || !UMShareAPI.get(mActivity).isInstall(mActivity, mPlatform)) {
            mCallback.onError(mPlatform, new IllegalStateException(mPlatform + " app is not installed"));
        } else {
            mCallback.onCancel(mPlatform);
        }
    }
}
