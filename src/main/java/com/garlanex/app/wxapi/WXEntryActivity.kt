/*
 * Receives WeChat SDK callback Intents and passes them to the RNWechatSDKModule native module of
 * the running React Native context, finishing the activity right after each delivery attempt.
 * onCreate and onNewIntent both route through handleWeChatCallbackSafely. It tries once at once
 * and, if no ReactContext exists yet, starts a main-looper polling loop that retries every 200 ms
 * until a context appears or 5 seconds pass. getCurrentReactContext supplies the context for every
 * attempt.
 */
package com.garlanex.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContext
import com.garlanex.common.RNWechatSDKModule

/**
 * 微信回调入口Activity
 *
 * 职责：
 * 1. 接收微信SDK通过Intent发来的回调
 * 2. 交给RNWechatSDKModule.handleIntent()处理
 *
 * 使用方式：
 * - 在onCreate和onNewIntent中调用RNWechatSDKModule.handleIntent()
 * - ReactContext未就绪时轮询等待，超时后放弃
 */
class WXEntryActivity : Activity() {

    companion object {
        private const val TAG = "WXEntryActivity"
    }

    /**
     * finish() is called right after the first attempt, but any polling Runnable was posted to a
     * Handler on the main looper, so it keeps retrying after this activity finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "WXEntryActivity onCreate")
        
        // 处理微信回调
        handleWeChatCallbackSafely(intent)
        
        // 处理完回调后，立即关闭Activity
        finish()
    }

    /**
     * 安全地处理微信回调
     * 如果ReactContext已就绪，立即处理；否则轮询等待
     * 调用方在调用后都会关闭Activity
     */
    private fun handleWeChatCallbackSafely(intent: Intent?) {
        try {
            if (intent == null) {
                Log.w(TAG, "Intent 为空，无法处理回调")
                return
            }

            // 尝试立即处理
            val processed = tryHandleCallbackImmediately(intent)
            
            // processed is false only when no ReactContext could be obtained or the attempt threw;
            // in both cases polling takes over.
            if (!processed) {
                // ReactContext未就绪，轮询等待
                Log.d(TAG, "ReactContext 未就绪，轮询等待")
                waitForReactContextAndHandle(intent)
                return
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理微信回调失败", e)
            // 即使处理失败，也不应该让异常导致Activity崩溃
        }
    }

    /**
     * 获取当前 ReactContext，兼容新旧架构
     */
    private fun getCurrentReactContext(): ReactContext? {
        val application = application
        // If the Application does not implement ReactApplication, null is returned here, so every
        // poll fails and the loop ends at the timeout.
        val reactApplication = (application as? ReactApplication) ?: return null

        try {
            // The reactHost path is tried first; a null result or an exception falls through to
            // reactNativeHost, whose failures are turned into null.
            reactApplication.reactHost?.currentReactContext?.let { return it }
        } catch (throwable: Throwable) {
            Log.w(TAG, "reactHost.currentReactContext 取值失败", throwable)
        }

        return try {
            val reactNativeHost = reactApplication.reactNativeHost
            reactNativeHost.reactInstanceManager.currentReactContext
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 尝试立即处理回调
     * @return true 如果ReactContext已就绪并已交给模块处理，false 如果ReactContext未就绪或处理出错
     */
    private fun tryHandleCallbackImmediately(intent: Intent): Boolean {
        return try {
            val reactContext = getCurrentReactContext()
            if (reactContext != null) {
                val wechatModule = reactContext.getNativeModule(RNWechatSDKModule::class.java)
                // True is returned once a context exists, even when getNativeModule yields null,
                // so polling stops without the Intent being delivered.
                wechatModule?.handleIntent(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "立即处理回调失败", e)
            false
        }
    }

    /**
     * 等待ReactContext就绪后处理回调
     */
    private fun waitForReactContextAndHandle(intent: Intent) {
        val handler = Handler(Looper.getMainLooper())
        val startTime = System.currentTimeMillis()
        val timeout = 5000L // 5秒超时

        handler.postDelayed(object : Runnable {
            override fun run() {
                // Example: with retries every 200 ms, attempts run near 200, 400 … 4800 ms; at
                // about 5000 ms elapsed this check wins, giving roughly 24 polled tries after the
                // immediate one.
                if (System.currentTimeMillis() - startTime >= timeout) {
                    Log.w(TAG, "等待 ReactContext 超时，放弃处理回调")
                    return
                }

                if (tryHandleCallbackImmediately(intent)) {
                    // 成功处理，已在 tryHandleCallbackImmediately 中
                    return
                }

                // 继续等待
                handler.postDelayed(this, 200)
            }
        }, 200)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest callback before it is handled.
        setIntent(intent)
        handleWeChatCallbackSafely(intent)
        finish()  // 处理完新Intent后也关闭Activity
    }
}
