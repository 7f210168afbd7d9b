package com.garlanex.common

import com.alipay.sdk.app.PayTask
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Alipay payment for JavaScript: hands the signed order string to the Alipay SDK off the UI thread
 * and resolves with its resultStatus, memo and result.
 */
class AliPayModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String = "AliPayModule"

    @ReactMethod
    fun pay(orderInfo: String, promise: Promise) {
        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "Activity为空，无法支付")
            return
        }
        Thread {
            try {
                val answer = PayTask(activity).pay(orderInfo)
                val result = Arguments.createMap()
                result.putString("resultStatus", field(answer, "resultStatus") ?: answer)
                result.putString("memo", field(answer, "memo") ?: "")
                result.putString("result", field(answer, "result") ?: "")
                promise.resolve(result)
            } catch (e: Exception) {
                promise.reject("PAY_ERROR", e.message ?: "pay failed", e)
            }
        }.start()
    }

    /** The value of name in an answer "resultStatus={9000};memo={...};result={...}". */
    private fun field(answer: String, name: String): String? =
        Regex("(?:^|;)$name=\\{(.*?)\\}(?=;|$)").find(answer)?.groupValues?.get(1)
}
