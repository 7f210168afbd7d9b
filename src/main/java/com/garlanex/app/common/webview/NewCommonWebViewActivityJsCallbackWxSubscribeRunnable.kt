/*
 * Holds the subscription arguments until the runnable runs, then calls doWeChatSubscribe on the
 * JsCallback with all five, unchanged and in the same order.
 */
package com.garlanex.app.common.webview

internal class NewCommonWebViewActivityJsCallbackWxSubscribeRunnable(private val callback: NewCommonWebViewActivity.JsCallback,private val packageId: String,private val vipId: String,private val orderEntry: String,private val orderLanding: String,private val isTry: String):Runnable{
    override fun run() {
        callback.doWeChatSubscribe(packageId, vipId, orderEntry, orderLanding, isTry)
    }
}
