package com.garlanex.app.common.webview

import com.tencent.smtt.sdk.ValueCallback

/**
 * Converts the JavaScript result to a boolean; "undefined" counts as false.
 */
internal class SendMessageCallback<T>(private val valueCallback: ValueCallback<Boolean>?) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // Only "true", in any case, gives true; null, "undefined" and any other text give false.
        val z = if ("undefined" != value) {
            java.lang.Boolean.parseBoolean(value)
        } else {
            false
        }
        valueCallback?.onReceiveValue(z)
    }
}
