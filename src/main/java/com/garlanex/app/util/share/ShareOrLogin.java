/*
 * Wraps a UMShareAPI bound to one Activity to run third-party login (WeChat, QQ, Sina Weibo) and
 * content sharing. Each login entry point first checks that the platform's client app is
 * installed, then load() runs an OAuth verify followed by a profile fetch, merges both result maps
 * and reports through the platform-specific OnLoadListener callback. share() builds a ShareAction
 * whose success or error goes to the optional OnShareListener. The hosting Activity must forward
 * its onActivityResult here so the SDK can complete flows that return from another app.
 */
package com.garlanex.app.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.garlanex.app.R;
import com.garlanex.app.util.remind.ToastUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Map;

/**
 * ShareOrLogin
 * <p></p>
 * 分享或者登陆的类
 */
public class ShareOrLogin implements ShareOrLoginInterface{

    /**
     * Activity passed to every SDK call; it is fixed at construction.
     */
    private Activity mActivity = null;

    private UMShareAPI mShareAPI;

    private OnShareListener mOnShareListener = null;

    /**
     * Reset to false at the start of each load() and set only when an authorization on WEIXIN
     * returns usable data; read when a later completion carries an error so that it does not
     * report failure.
     */
    private boolean mWeixinLoginComplete;


    /**
     * The SDK instance is obtained once here and reused for authorization, profile fetches and
     * activity results.
     */
    public ShareOrLogin(Activity activity){
        this.mActivity = activity;
        mShareAPI = UMShareAPI.get(mActivity);
    }

    /**
     * Writes a static Config field, so the value applies to every instance; initLoad sets the same
     * value.
     */
    @Override
    public void initShare() {
        Config.REDIRECT_URL = "http://www.app-site.example/";
    }

    @Override
    public void initLoad() {
        Config.REDIRECT_URL = "http://www.app-site.example/";
    }

    /**
     * Removes the stored authorization for the platform; all three outcomes are ignored, so the
     * caller gets no notice of success or failure.
     */
    public void loginExit(SHARE_MEDIA platform){
        mShareAPI.deleteOauth(mActivity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }


    @Override
    public void weixinLoad(final OnLoadListener listener) {
        // When the client is missing, only a toast is shown and the listener is never called.
        if(!mShareAPI.isInstall(mActivity, SHARE_MEDIA.WEIXIN)){
            ToastUtil.showFailMessage("您没有安装微信");
        }else{
            load(SHARE_MEDIA.WEIXIN, listener);
        }
    }

    @Override
    public void qqLoad(final OnLoadListener listener) {
        if(!mShareAPI.isInstall(mActivity, SHARE_MEDIA.QQ)){
            ToastUtil.showFailMessage("您没有安装手机QQ");
        }else{
            load(SHARE_MEDIA.QQ, listener);
        }
    }

    @Override
    public void sinaLoad(final OnLoadListener listener) {
        if(!mShareAPI.isInstall(mActivity, SHARE_MEDIA.SINA)){
            ToastUtil.showFailMessage("您没有安装新浪微博");
        }else{
            load(SHARE_MEDIA.SINA, listener);
        }
    }

    /**
     * Shared by the three login methods; the media argument decides which success callback fires
     * at the end.
     */
    private void load(final SHARE_MEDIA media, final OnLoadListener listener){
        // Checked before any SDK call, so a null listener fails fast instead of inside an
        // asynchronous callback.
        if(null == listener){
            throw new NullPointerException("OnLoadListener 不可以是空");
        }
        mWeixinLoginComplete = false;

        Log.d("ShareOrLogin", "doOauthVerify Start....");
        ToastUtil.showNormalMessage(R.string.maka_authorization_start);

        mShareAPI.doOauthVerify(mActivity, media, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A toast is shown and the listener is notified of the failure.
                ToastUtil.showFailMessage(R.string.maka_authorization_fail);
                listener.onLoadFail();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action,final Map<String, String> data) {
                Log.d("ShareOrLogin", "doOauthVerify data=" + data);
                ToastUtil.showNormalMessageHandler(R.string.maka_get_data_start);
                // Authorization counts as successful only for a non-null map with no "errcode"
                // key; for example, a map containing errcode goes to the else branch.
                if(data != null && data.get("errcode") == null){
                    mWeixinLoginComplete = (platform == SHARE_MEDIA.WEIXIN);
                    mShareAPI.getPlatformInfo(mActivity, platform,
                            new UMAuthListener() {

                                @Override
                                public void onCancel(SHARE_MEDIA arg0, int arg1) {
                                    listener.onCancel();
                                }

                                @Override
                                public void onComplete(SHARE_MEDIA rPlatform, int action,
                                        final Map<String, String> rData) {
                                    Log.d("ShareOrLogin",
                                            "getPlatformInfo=" + rData + ",data="
                                                    + data);
                                    // Profile fields are merged into the authorization map, and
                                    // keys present in both take the profile value because putAll
                                    // overwrites.
                                    if (rData != null) {
                                        data.putAll(rData);
                                        // Dispatches on the requested media rather than the
                                        // platform reported by the callback.
                                        switch(media){
                                            case SINA:
                                                listener.onLoadSinaSuccess(data);
                                                break;
                                            case QQ:
                                                listener.onLoadQQSuccess(data);
                                                break;
                                            case WEIXIN:
                                                listener.onLoadWeixinSuccess(data);
                                            default:
                                                break;
                                        }
                                    }else{
                                        listener.onLoadFail();
                                    }
                                }

                                @Override
                                public void onError(SHARE_MEDIA arg0, int arg1,Throwable arg2) {
                                    listener.onLoadFail();
                                }
                            });
                }
                else{
                    // fail only when not authorized and no WeChat login has already completed
                    if(!mShareAPI.isAuthorize(mActivity, platform) && !mWeixinLoginComplete){
                        listener.onLoadFail();
                    }
                }
            }

            // Cancelling authorization shows a toast and calls onCancel, not onLoadFail.
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                //取消授权
                ToastUtil.showNormalMessage(R.string.maka_authorization_cancel);
                listener.onCancel();
            }
        });
    }


    @Override
    public void share(SHARE_MEDIA media, String targeturl, String shareContent, String title, Object shareImage) {
        // getUMImage runs while the action is being built, so an unsupported image throws
        // IllegalArgumentException before share() is reached.
        ShareAction shareAction = new ShareAction(mActivity);
        shareAction.withTitle(title).withText(shareContent).
                withMedia(getUMImage(shareImage)).withTargetUrl(targeturl).setPlatform(media)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Log.d("ShareOrLogin", "share=>onResult:" + platform);
                        if (mOnShareListener != null) {
                            mOnShareListener.onShareSuccess();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (mOnShareListener != null) {
                            mOnShareListener.onShareFail();
                        }
                    }

                    // Cancelling a share notifies no listener.
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                })
                .share();
    }

    private UMImage getUMImage(Object shareImage){
        UMImage umImage;
        if(shareImage instanceof Bitmap){
            umImage = new UMImage(mActivity, (Bitmap)shareImage);
        }else if(shareImage instanceof String){
            String imagestr = shareImage.toString();
            if(imagestr.contains("http")){
                umImage = new UMImage(mActivity, imagestr);
            }else{
                umImage = new UMImage(mActivity, new File(imagestr));
            }
        }else{
            throw new IllegalArgumentException("传入的share对象里面的ImageView 只是能是bitmap、网址和本地的图片地址");
        }

        return umImage;
    }

    @Override
    public void setOnShareListener(OnShareListener onShareListener) {
        this.mOnShareListener = onShareListener;
    }

    /**
     * Forwards the result to the SDK, which needs it to finish authorization or sharing that
     * returned through another app.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if(mShareAPI != null){
            mShareAPI.onActivityResult(requestCode, responseCode, data);
        }

    }

}
