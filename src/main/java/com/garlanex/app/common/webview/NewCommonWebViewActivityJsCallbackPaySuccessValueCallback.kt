/*
 * Receives the Boolean passed back after a successful pay_result message is sent, and takes no
 * action on it.
 */
package com.garlanex.app.common.webview

import com.tencent.smtt.sdk.ValueCallback

internal object NewCommonWebViewActivityJsCallbackPaySuccessValueCallback:ValueCallback<Boolean>{
    
    override fun onReceiveValue(value: Boolean?) {

    }
}
