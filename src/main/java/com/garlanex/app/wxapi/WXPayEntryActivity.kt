/*
 * Receives WeChat Pay callback Intents, hands them to the WeChatPaymentCallbackManager singleton,
 * then relaunches the app's main activity with a success or error extra. Both onCreate and
 * onNewIntent run handleWeChatCallback, which reads the activity's current intent. If the manager
 * cannot handle it yet, the manager's waitForReactNativeEnvironment callback retries once and ends
 * in returnToMainActivity or finishWithError. Every exit path from handling starts the main
 * activity, and onDestroy calls the manager's reset() each time.
 */
package com.garlanex.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.garlanex.common.WeChatPaymentCallbackManager

/**
 * 微信支付回调处理Activity
 *
 * 职责：
 * 1. 接收微信支付回调，交给WeChatPaymentCallbackManager处理
 * 2. 处理完成后返回主Activity
 *
 * 使用方式：
 * - 在onCreate和onNewIntent中处理回调
 * - React Native环境未就绪时等待其就绪后重新处理
 */
class WXPayEntryActivity : Activity() {

    companion object {
        private const val TAG = "WXPayEntryActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate 被调用")
        Log.d(TAG, "Intent: $intent")
        Log.d(TAG, "Intent Action: ${intent?.action}")
        Log.d(TAG, "Intent Data: ${intent?.data}")
        Log.d(TAG, "Intent Extras: ${intent?.extras}")

        dumpWxResp(intent)
        handleWeChatCallback()
    }

    /**
     * Logging only: Int.MIN_VALUE is the default for absent int keys, so it appears when those
     * response fields are missing; afterwards every extra key and value is logged.
     */
    private fun dumpWxResp(intent: Intent?) {
        intent?.extras?.let { b ->
            val err = b.getInt("_wxapi_baseresp_errcode", Int.MIN_VALUE)
            val errStr = b.getString("_wxapi_baseresp_errstr")
            val type = b.getInt("_wxapi_baseresp_type", Int.MIN_VALUE)
            val transaction = b.getString("_wxapi_baseresp_transaction")
            val openId = b.getString("_wxapi_baseresp_openid")
            Log.e(TAG, "===== WX RESP: errCode=$err errStr=$errStr type=$type transaction=$transaction openId=$openId =====")
            for (k in b.keySet()) {
                Log.e(TAG, "extra[$k] = ${b.get(k)}")
            }
        }
    }

    /**
     * 处理微信回调
     */
    private fun handleWeChatCallback() {
        try {
            Log.d(TAG, "开始处理微信回调")

            // 检查Intent是否有效
            if (intent == null) {
                Log.e(TAG, "Intent为空，无法处理回调")
                finishWithError("Intent为空")
                return
            }

            // 尝试立即处理
            val callbackHandled = WeChatPaymentCallbackManager.getInstance()
                .handleWeChatPaymentCallback(intent!!)

            // A false result is not a failure yet; it defers to the manager's wait, and only a
            // second false after readiness leads to finishWithError.
            if (callbackHandled) {
                Log.d(TAG, "回调处理成功，准备返回主Activity")
                returnToMainActivity()
            } else {
                Log.d(TAG, "立即处理失败，等待React Native环境初始化")
                // 如果立即处理失败，等待React Native环境
                waitForReactNativeEnvironment()
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理微信回调时发生异常", e)
            e.printStackTrace()
            finishWithError("处理回调异常: ${e.message}")
        }
    }

    /**
     * 等待React Native环境初始化
     */
    private fun waitForReactNativeEnvironment() {
        Log.d(TAG, "开始等待React Native环境初始化")

        val callbackManager = WeChatPaymentCallbackManager.getInstance()
        // The lambda reads the activity's intent property when it runs, so an Intent set later by
        // onNewIntent is the one handled; exceptions inside it route to finishWithError.
        callbackManager.waitForReactNativeEnvironment {
            try {
                Log.d(TAG, "React Native环境已就绪，重新处理回调")

                // 重新处理回调
                val callbackHandled = callbackManager.handleWeChatPaymentCallback(intent)

                if (callbackHandled) {
                    Log.d(TAG, "回调处理成功，准备返回主Activity")
                    returnToMainActivity()
                } else {
                    Log.e(TAG, "React Native环境就绪后仍然无法处理回调")
                    finishWithError("无法处理微信回调")
                }
            } catch (e: Exception) {
                Log.e(TAG, "重新处理回调时发生异常", e)
                finishWithError("重新处理回调异常: ${e.message}")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Must come before handleWeChatCallback, which reads the intent property rather than
        // taking the new Intent as a parameter.
        setIntent(intent)
        Log.d(TAG, "onNewIntent 被调用")
        Log.d(TAG, "新的Intent: $intent")
        handleWeChatCallback()
    }

    /**
     * 返回到主Activity
     * 清理Activity栈，避免多层嵌套
     */
    private fun returnToMainActivity() {
        Log.d(TAG, "开始执行返回到主Activity的逻辑")
        try {
            // 启动主Activity（MainActivity）
            val intent = Intent().apply {
                // 指向主Activity
                setClassName(packageName, "im.maka.huiyao.MainActivity")
                // 清理Activity栈
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                // With CLEAR_TOP and SINGLE_TOP, an existing instance of the target in the task
                // has the activities above it cleared and receives this Intent through onNewIntent
                // instead of being recreated; NEW_TASK is added as well.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 添加回调成功标识，表明这是微信支付回调返回
                putExtra("wechat_payment_result", true)
                putExtra("payment_timestamp", System.currentTimeMillis())
            }
            Log.d(TAG, "启动主Activity: $intent")
            // This activity finishes 500 ms after startActivity rather than at once; if
            // startActivity throws, the catch reports through finishWithError instead.
            startActivity(intent)

            // 延迟关闭当前Activity
            Handler(Looper.getMainLooper()).postDelayed({
                Log.d(TAG, "关闭当前Activity")
                finish()
            }, 500)
        } catch (e: Exception) {
            Log.e(TAG, "返回到主Activity失败", e)
            e.printStackTrace()
            finishWithError("返回主Activity失败: ${e.message}")
        }
    }

    /**
     * 错误处理完成
     */
    private fun finishWithError(errorMessage: String) {
        Log.e(TAG, "处理失败: $errorMessage")
        // 即使出错也要返回到主Activity
        try {
            val intent = Intent().apply {
                // 指向主Activity
                setClassName(packageName, "im.maka.huiyao.MainActivity")
                // 清理Activity栈
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The error text travels under a different key from the success path's
                // wechat_payment_result, so the two outcomes arrive under distinct extras.
                putExtra("wechat_payment_error", errorMessage)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "启动主Activity失败", e)
        }
        // finish() runs even when starting the main activity failed, so this path always ends the
        // activity.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The singleton is reset on every destruction, whichever path finished the activity,
        // including the delayed finish after success.
        Log.d(TAG, "WXPayEntryActivity 被销毁")
        // 清空回调管理器中的状态
        WeChatPaymentCallbackManager.getInstance().reset()
    }
}
