/*
 * Connects the Douyin open SDK to JavaScript through three promise-based calls: set up the SDK
 * with a client key, share one local video, and check whether the app is installed. Each call
 * reads the current activity from the React context at call time and stops early when there is
 * none. initDouyin gives its configuration to DouYinOpenApiFactory, the same factory the other two
 * calls use to create their API objects. Only initDouyin rejects; share and install checks report
 * failures through resolved values.
 */
package com.garlanex.common

import android.util.Log
import com.bytedance.sdk.open.aweme.adapter.image.picasso.PicassoOpenImageServiceImpl
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl
import com.bytedance.sdk.open.aweme.adapter.openevent.OpenTrackerManager
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * 抖音SDK模块 for React Native
 * 用于与RN JS层通信，实现抖音SDK的初始化和分享功能
 */
class DouyinSDKModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "DouyinSDKModule"
        /**
         * These are the status codes placed as the second element of the array that shareDouyin
         * resolves with.
         */
        private const val SHARE_STATE_SUCCESS = 0
        private const val SHARE_STATE_FAILED = 1
        private const val SHARE_STATE_CANCELLED = 2
        private const val SHARE_STATE_UNKNOWN = 3
    }

    /**
     * JavaScript looks up the module by this string, so renaming it breaks existing callers.
     */
    override fun getName(): String {
        return "DouyinSDKModule"
    }

    /**
     * 初始化抖音SDK
     * @param appId 抖音开放平台CLIENTKEY（clientId）
     * @param promise Promise结果
     */
    @ReactMethod
    fun initDouyin(appId: String, promise: Promise) {
        // Any exception thrown while building the config, initializing or starting the tracker
        // rejects with INIT_FAILED and carries the exception message.
        try {
            Log.d(TAG, "开始初始化抖音SDK，AppID: $appId")
            
            // 验证参数
            if (appId.isEmpty()) {
                promise.reject("INVALID_APP_ID", "AppID不能为空")
                return
            }
            
            // 获取当前Activity
            val activity = reactApplicationContext.currentActivity
            // The SDK config uses the activity as its context, so initialization is refused until
            // an activity exists.
            if (activity == null) {
                promise.reject("ACTIVITY_NULL", "当前Activity为空")
                return
            }
            
            // 创建抖音SDK配置
            val openSdkConfig = DouYinOpenSDKConfig.Builder()
                .context(activity)
                .clientKey(appId)
                .networkService(OpenNetworkOkHttpServiceImpl())
                .imageService(PicassoOpenImageServiceImpl())
                .autoStartTracker(false)
                .build()
            
            // 初始化抖音SDK
            DouYinOpenApiFactory.initConfig(openSdkConfig)
            
            // 手动启动埋点
            OpenTrackerManager.start()
            
            // Resolves true only after initConfig and the manual tracker start both return without
            // throwing; the tracker is started here because autoStartTracker is set to false.
            Log.d(TAG, "抖音SDK初始化成功")
            promise.resolve(true)
            
        } catch (e: Exception) {
            Log.e(TAG, "初始化抖音SDK失败", e)
            promise.reject("INIT_FAILED", "初始化抖音SDK失败: ${e.message}", e)
        }
    }

    /**
     * 分享视频到抖音
     * @param localIdentifier 本地视频路径
     * @param promise Promise结果
     */
    @ReactMethod
    fun shareDouyin(localIdentifier: String, promise: Promise) {
        // Every outcome here resolves and never rejects. JavaScript always receives an array of
        // [message, status code]. For example, an empty path gives a message with code 1
        // (SHARE_STATE_FAILED).
        try {
            Log.d(TAG, "开始分享到抖音，视频路径: $localIdentifier")
            
            // 验证参数
            if (localIdentifier.isEmpty()) {
                val resultArray = Arguments.createArray()
                resultArray.pushString("视频路径不能为空")
                resultArray.pushInt(SHARE_STATE_FAILED)
                promise.resolve(resultArray)
                return
            }
            
            // 获取当前Activity
            val activity = reactApplicationContext.currentActivity
            if (activity == null) {
                val resultArray = Arguments.createArray()
                resultArray.pushString("当前Activity为空")
                resultArray.pushInt(SHARE_STATE_FAILED)
                promise.resolve(resultArray)
                return
            }
            
            // 构造分享请求
            val request = Share.Request()
            
            // 构造媒体内容
            val mediaContent = MediaContent()
            val videoObject = VideoObject()
            // The single path is passed unchanged inside a one-element list, which is assigned to
            // mVideoPaths.
            val videoPaths = ArrayList<String>()
            videoPaths.add(localIdentifier)
            videoObject.mVideoPaths = videoPaths
            
            mediaContent.mMediaObject = videoObject
            // The video object goes inside MediaContent, and MediaContent goes on the request,
            // before the request is handed to share.
            request.mMediaContent = mediaContent
            
            // 设置分享类型
            request.shareToType = 1
            
            // 执行分享
            val openApi = DouYinOpenApiFactory.create(activity)
            // share returns a boolean, which below becomes SUCCESS or FAILED; the log describes it
            // as the request having been sent.
            val shareResult = openApi.share(request)
            
            Log.d(TAG, "分享请求已发送，结果: $shareResult")
            
            // 返回格式：[消息内容, 状态码]
            val resultArray = Arguments.createArray()
            if (shareResult) {
                resultArray.pushString("分享成功")
                resultArray.pushInt(SHARE_STATE_SUCCESS)
            } else {
                resultArray.pushString("分享失败")
                resultArray.pushInt(SHARE_STATE_FAILED)
            }
            promise.resolve(resultArray)
            
        } catch (e: Exception) {
            Log.e(TAG, "分享到抖音失败", e)
            // An exception is also reported as a resolved FAILED array with the exception message,
            // so callers check the status code instead of catching a rejection.
            val resultArray = Arguments.createArray()
            resultArray.pushString("分享异常: ${e.message}")
            resultArray.pushInt(SHARE_STATE_FAILED)
            promise.resolve(resultArray)
        }
    }

    /**
     * 检查抖音是否已安装
     * @param promise Promise结果
     */
    @ReactMethod
    fun isDouyinInstalled(promise: Promise) {
        // Resolves false when there is no activity or when anything throws, so JavaScript cannot
        // tell those cases apart from Douyin not being installed.
        try {
            val activity = reactApplicationContext.currentActivity
            if (activity == null) {
                promise.resolve(false)
                return
            }
            
            // A new API object is created from the current activity on every check.
            val openApi = DouYinOpenApiFactory.create(activity)
            val isInstalled = openApi.isAppInstalled()
            
            Log.d(TAG, "抖音安装状态: $isInstalled")
            promise.resolve(isInstalled)
            
        } catch (e: Exception) {
            Log.e(TAG, "检查抖音安装状态失败", e)
            promise.resolve(false)
        }
    }
}
