/*
 * Shares images and web links through the Umeng share SDK, and signs users in with WeChat, QQ or
 * Weibo. Every share goes through start, which shows the reused loading dialog when it is enabled
 * and turns the SDK's result into ShareListener calls. toImage turns a Bitmap, URL or path into
 * the SDK's image. Sign-in checks that the platform's app is installed, authorizes, then fetches
 * the profile, and reports both maps merged to the caller's Listener.
 */
package com.garlanex.app.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.garlanex.app.util.LoadingDialog;
import com.garlanex.app.util.remind.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares images and links to WeChat, Moments, QQ, QZone and Weibo through the Umeng share SDK,
 * and signs in with those platforms. While a share is in flight a waiting dialog shows (unless
 * turned off with setShowDialog(false)); the result goes to the ShareListener.
 */
public class ShareHelper implements ShareCallback {

    /**
     * Got from the activity at construction and public, so callers can reach the SDK directly.
     */
    public final UMShareAPI shareApi;

    private final Activity mActivity;

    /**
     * Read only when a share completes, so a listener set after the share starts still hears the
     * result; while null, results are dropped.
     */
    private ShareListener mShareListener;

    private boolean mShowDialog = true;

    /**
     * Made on the first share that shows a dialog and reused for later ones.
     */
    private LoadingDialog mDialog;

    public ShareHelper(Activity activity) {
        mActivity = activity;
        shareApi = UMShareAPI.get(activity);
    }

    public void setShowDialog(boolean showDialog) {
        mShowDialog = showDialog;
    }

    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    /**
     * Same as setShareListener.
     */
    public void setCallback(ShareListener listener) {
        setShareListener(listener);
    }

    @Override
    public void share(SHARE_MEDIA platform, String title, Object image) {
        // The title goes out as the share's text alongside the image.
        start(new ShareAction(mActivity).withText(title).withMedia(toImage(image)), platform);
    }

    /** Shares a web page: its link, description, title and thumbnail (Bitmap, URL or path). */
    public void shareLink(SHARE_MEDIA platform, String url, String content, String title, Object thumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // Without a thumb the web card goes out with no image.
        if (thumb != null) {
            web.setThumb(toImage(thumb));
        }
        start(new ShareAction(mActivity).withMedia(web), platform);
    }

    /**
     * Same as shareLink, with image used as the thumbnail.
     */
    public void share(SHARE_MEDIA platform, String url, String content, String title, Object image) {
        shareLink(platform, url, content, title, image);
    }

    private void start(ShareAction action, SHARE_MEDIA platform) {
        // No dialog is made while mShowDialog is false, and none is shown while the activity is
        // finishing.
        if (mShowDialog && !mActivity.isFinishing()) {
            if (mDialog == null) {
                mDialog = new LoadingDialog(mActivity);
            }
            mDialog.show();
        }
        action.setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                // Every outcome closes the dialog, but only success and error reach
                // mShareListener; a cancel is not passed on.
                hideDialog();
                if (mShareListener != null) {
                    mShareListener.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                hideDialog();
                if (mShareListener != null) {
                    // Falls back to the platform's name when the throwable gives no message, so
                    // the listener never gets null.
                    mShareListener.onShareFail(t != null && t.getMessage() != null ? t.getMessage() : String.valueOf(media));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                hideDialog();
            }
        }).share();
    }

    private UMImage toImage(Object image) {
        if (image instanceof Bitmap) {
            return new UMImage(mActivity, (Bitmap) image);
        }
        String source = String.valueOf(image);
        return source.startsWith("http") ? new UMImage(mActivity, source) : new UMImage(mActivity, new File(source));
    }

    @Override
    public void hideDialog() {
        // Does nothing before the first share that showed a dialog, since none exists yet.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void loginWechat(Listener listener) {
        // This message is shown as a toast and passed to onShareFailure when the app is not
        // installed.
        login(SHARE_MEDIA.WEIXIN, "您没有安装微信", listener);
    }

    public void loginQq(Listener listener) {
        login(SHARE_MEDIA.QQ, "您没有安装手机QQ", listener);
    }

    public void loginSina(Listener listener) {
        login(SHARE_MEDIA.SINA, "您没有安装新浪微博", listener);
    }

    /** Authorizes with the platform, then fetches the user's profile and hands both, merged, to the listener. */
    private void login(final SHARE_MEDIA platform, String notInstalled, final Listener listener) {
        // A missing app ends the sign-in at once, with a toast and a listener failure and no SDK
        // call.
        if (!shareApi.isInstall(mActivity, platform)) {
            ToastUtil.showFailMessage(notInstalled);
            listener.onShareFailure(notInstalled);
            return;
        }
        // Runs in two steps: authorization first, then, from its completion, the profile fetch. An
        // error or cancel in either step reaches the same listener through AuthListener.
        shareApi.doOauthVerify(mActivity, platform, new AuthListener(listener) {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, final Map<String, String> auth) {
                shareApi.getPlatformInfo(mActivity, media, new AuthListener(listener) {
                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> profile) {
                        // Auth entries go in first, so a key present in both maps ends with the
                        // profile's value.
                        Map<String, String> result = new HashMap<>();
                        if (auth != null) {
                            result.putAll(auth);
                        }
                        if (profile != null) {
                            result.putAll(profile);
                        }
                        // Only QQ and SINA have their own callbacks; any other platform, WEIXIN
                        // here, is reported as WeChat.
                        if (media == SHARE_MEDIA.QQ) {
                            listener.onQqAuthSuccess(result);
                        } else if (media == SHARE_MEDIA.SINA) {
                            listener.onSinaAuthSuccess(result);
                        } else {
                            listener.onWechatAuthSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the error and cancel handling that both sign-in steps share; each subclass supplies
     * only onComplete.
     */
    private abstract static class AuthListener implements UMAuthListener {
        private final Listener mListener;

        AuthListener(Listener listener) {
            mListener = listener;
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable t) {
            mListener.onShareFailure(t != null && t.getMessage() != null ? t.getMessage() : String.valueOf(media));
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            mListener.onCancel();
        }
    }

    /** The host activity hands its results on here, so the SDK can finish a share or sign-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }
}
