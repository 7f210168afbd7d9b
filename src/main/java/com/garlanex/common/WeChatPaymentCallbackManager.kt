/*
 * Passes an intent that looks like a WeChat callback to RNWechatSDKModule.handleIntent, but only
 * when a React context and that module can already be found. A singleton keeps a busy flag and the
 * time of the last accepted attempt; together they drop overlapping calls and any callback within
 * one second of that attempt. When the context is not ready, handleWeChatPaymentCallback returns
 * false. waitForReactNativeEnvironment can then poll every 200 ms for up to 10 seconds and run a
 * callback once the context appears.
 */
package com.garlanex.common

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.facebook.react.bridge.ReactContext

/**
 * 微信支付回调管理器
 * 负责处理和管理微信支付回调事件
 */
class WeChatPaymentCallbackManager private constructor() {

    /**
     * This is true only during one handling call, because the finally block clears it. It
     * therefore blocks re-entrant or overlapping calls, not later ones.
     */
    private var isProcessingCallback = false
    /**
     * Holds the time of the last callback that passed the checks. It is set even if delivery then
     * fails; reset puts it back to 0.
     */
    private var lastProcessedTimestamp = 0L
    private val callbackCooldown = 1000L

    /**
     * 处理微信支付回调
     * @param intent 回调Intent
     * @return 是否成功处理回调
     */
    fun handleWeChatPaymentCallback(intent: Intent?): Boolean {
        if (intent == null) {
            Log.w(TAG, "Intent为空，无法处理回调")
            return false
        }

        // 检查是否是微信支付回调
        if (!isWeChatPaymentCallback(intent)) {
            Log.d(TAG, "不是微信支付回调，跳过处理")
            return false
        }

        // 防重复处理
        if (isProcessingCallback) {
            Log.w(TAG, "正在处理回调，跳过重复处理")
            return false
        }

        // 检查时间间隔，避免过于频繁的回调
        val currentTime = System.currentTimeMillis()
        // Example: after an attempt at t=5000, a callback at t=5800 gives 800 < 1000 and is
        // dropped, while one at t=6000 passes.
        if (currentTime - lastProcessedTimestamp < callbackCooldown) {
            Log.w(TAG, "回调处理过于频繁，跳过处理")
            return false
        }

        Log.d(TAG, "开始处理微信支付回调")

        isProcessingCallback = true
        lastProcessedTimestamp = currentTime

        try {
            // 尝试立即处理回调
            if (tryProcessCallbackImmediately(intent)) {
                Log.d(TAG, "回调处理成功")
                return true
            }

            // 如果立即处理失败，等待React Native环境
            Log.d(TAG, "立即处理失败，等待React Native环境")
            // The intent is not kept here, so a retry must supply it again, for example from the
            // waitForReactNativeEnvironment callback.
            return false

        } finally {
            isProcessingCallback = false
        }
    }

    /**
     * 检查是否是微信支付回调
     */
    private fun isWeChatPaymentCallback(intent: Intent): Boolean {
        // An intent matches if either test holds: it is a VIEW intent whose data scheme starts
        // with wx, or its extras contain either _wxapi_baseresp key, whatever the value.
        val action = intent.action
        val data = intent.data
        val extras = intent.extras

        Log.d(TAG, "检查回调类型 - Action: $action, Data: $data")

        // 检查Intent的action和data
        if (Intent.ACTION_VIEW == action && data != null) {
            val scheme = data.scheme
            if (scheme?.startsWith("wx") == true) {
                return true
            }
        }

        // 检查extras中的微信特定参数
        if (extras != null && (
            extras.containsKey("_wxapi_baseresp_errcode") ||
            extras.containsKey("_wxapi_baseresp_type")
        )) {
            return true
        }

        return false
    }

    /**
     * 尝试立即处理回调
     */
    private fun tryProcessCallbackImmediately(intent: Intent): Boolean {
        return try {
            val reactContext = getReactContext()
            if (reactContext != null) {
                val weChatModule = getWeChatModule(reactContext)
                if (weChatModule != null) {
                    Log.d(TAG, "React Native环境已就绪，处理回调")
                    weChatModule.handleIntent(intent)
                    return true
                }
            }
            false
        } catch (e: Exception) {
            Log.e(TAG, "立即处理回调失败", e)
            false
        }
    }

    /**
     * 获取React Native上下文
     */
    private fun getReactContext(): ReactContext? {
        return try {
            // 首先尝试通过RNWechatSDKModule获取ReactApplication
            val currentApp = RNWechatSDKModule.getCurrentApplication()

            // 尝试通过ReactHost获取React Context
            val reactContext = try {
                // reactHost is tried first, and an exception there counts as no context. The code
                // then falls back to reactNativeHost's ReactInstanceManager, reading its context
                // only once creation has begun. Any exception on that path makes the result null.
                currentApp?.reactHost?.currentReactContext
            } catch (e: Exception) {
                null
            }

            when {
                reactContext != null -> reactContext
                currentApp != null -> {
                    // 尝试通过ReactInstanceManager获取
                    val reactInstanceManager = currentApp.reactNativeHost.reactInstanceManager
                    if (reactInstanceManager.hasStartedCreatingInitialContext()) {
                        reactInstanceManager.currentReactContext
                    } else {
                        Log.d(TAG, "ReactInstanceManager尚未开始初始化")
                        null
                    }
                }
                else -> {
                    Log.d(TAG, "ReactApplication为null")
                    null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取React Context失败", e)
            null
        }
    }

    /**
     * 获取微信SDK模块
     */
    private fun getWeChatModule(reactContext: ReactContext): RNWechatSDKModule? {
        return try {
            reactContext.getNativeModule(RNWechatSDKModule::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "获取微信SDK模块失败", e)
            null
        }
    }

    /**
     * 等待React Native环境准备就绪
     */
    fun waitForReactNativeEnvironment(callback: () -> Unit) {
        Log.d(TAG, "开始等待React Native环境初始化")

        // The first check runs 200 ms after the call and repeats every 200 ms. Checks at 200 to
        // 9800 ms are about 49 in all. Once 10 s have passed it stops without calling back, and on
        // success the callback runs once with no further reposts.
        val handler = Handler(Looper.getMainLooper())
        val startTime = System.currentTimeMillis()
        val maxWaitTime = 10000L // 10秒
        val checkInterval = 200L // 200ms检查一次

        handler.postDelayed(object : Runnable {
            override fun run() {
                val elapsed = System.currentTimeMillis() - startTime

                if (elapsed >= maxWaitTime) {
                    Log.e(TAG, "等待React Native环境超时")
                    return
                }

                if (getReactContext() != null) {
                    Log.d(TAG, "React Native环境已就绪")
                    callback()
                } else {
                    handler.postDelayed(this, checkInterval)
                }
            }
        }, checkInterval)
    }

    /**
     * 重置管理器状态
     */
    fun reset() {
        // Clears both guards so the next matching callback is accepted at once, with no cooldown.
        isProcessingCallback = false
        lastProcessedTimestamp = 0L
        Log.d(TAG, "回调管理器状态已重置")
    }

    companion object {
        private const val TAG = "WeChatCallbackManager"

        @Volatile
        private var instance: WeChatPaymentCallbackManager? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): WeChatPaymentCallbackManager {
            // Double-checked locking on the @Volatile field creates the single instance on first
            // use.
            return instance ?: synchronized(this) {
                instance ?: WeChatPaymentCallbackManager().also { instance = it }
            }
        }
    }
}
