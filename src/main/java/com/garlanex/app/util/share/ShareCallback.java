package com.garlanex.app.util.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * What a screen holds of a share helper: share an image to a platform and close the helper's
 * waiting dialog; with the listeners for share results and for third-party sign-in results.
 */
public interface ShareCallback {

    /**
     * Shares an image to the platform.
     *
     * @param title text sent with the image
     * @param image a Bitmap, an image URL or a local image path
     */
    void share(SHARE_MEDIA platform, String title, Object image);

    /** Closes the waiting dialog of a share in flight, e.g. when the screen comes back. */
    void hideDialog();

    /** Result of a share. */
    interface ShareListener {
        void onShareSuccess();

        void onShareFail(String msg);
    }

    /** Result of a sign-in with WeChat, QQ or Weibo: the platform's user data, merged with its authorization. */
    interface Listener {
        void onWechatAuthSuccess(Map<String, String> result);

        void onQqAuthSuccess(Map<String, String> result);

        void onSinaAuthSuccess(Map<String, String> result);

        void onShareFailure(String msg);

        void onCancel();
    }
}
