/*
 * Receives the Boolean passed back after a failed pay_result message is sent, and takes no action
 * on it.
 */
package com.garlanex.app.common.webview

import com.tencent.smtt.sdk.ValueCallback

internal object NewCommonWebViewActivityJsCallbackPayErrorValueCallback:ValueCallback<Boolean>{
    
    override fun onReceiveValue(value: Boolean?) {

    }
}
