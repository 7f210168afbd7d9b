package com.garlanex.app.util.share;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * ShareOrLoginInterface
 * <p></p>
 * 分享或者登陆
 */
public interface ShareOrLoginInterface {

    /**
     * 初始化分享
     */
    void initShare();

    /**
     * 初始化登陆
     */
    void initLoad();

    /**
     * 微信登陆，回调返回了用户信息
     * @param listener 不可能为空
     */
    void weixinLoad(OnLoadListener listener);

    /**
     * qq登陆，回调返回了用户信息
     * @param listener 不可能为空
     */
    void qqLoad(OnLoadListener listener);

    /**
     * 新浪微博登陆，回调返回了用户信息
     * @param listener 不可能为空
     */
    void sinaLoad(OnLoadListener listener);

    /**
     *
     * @param platform  平台参数，请选择分享 SHARE_MEDIA中的参数
     * @param targeturl 不能是空，是分享的目标URL
     * @param shareContent 不能是空，是分享的内容
     * @param title 不能是空，是分享的标题
     * @param shareImage 不能是空，传入的是Bitmap对象或者是url的String对象或者是本地地址的String对象
     */
    void share(SHARE_MEDIA platform, String targeturl, String shareContent, String title, Object shareImage);

    /**
     * 设置分享回调
     * @param onShareListener 可以为空
     */
    void setOnShareListener(OnShareListener onShareListener);

    /**
     * onActivity result回调
     */
    void onActivityResult(int requestCode, int responseCode, Intent data);


    /**
     * 分享回调接口
     */
    interface OnShareListener{
        /***
         * 分享成功后
         */
        void onShareSuccess();

        /***
         * 分享失败后
         */
        void onShareFail();
    }


    /**
     * 登陆回调接口
     */
    interface OnLoadListener{
        /**
         * 微信登陆结果
         * @param data 返回的用户数据
         */
        void onLoadWeixinSuccess(Map<String, String> data);

        /**
         * qq登陆结果
         * @param data 返回的用户数据
         */
        void onLoadQQSuccess(Map<String, String> data);

        /**
         * 新浪微博登陆结果
         * @param data 返回的用户数据
         */
        void onLoadSinaSuccess(Map<String, String> data);

        /**
         * 失败回调
         */
        void onLoadFail();

        /**
         * 取消回调
         */
        void onCancel();
    }
}
