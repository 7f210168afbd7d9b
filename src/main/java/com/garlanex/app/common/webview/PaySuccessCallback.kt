/*
 * Singleton Boolean ValueCallback that ignores every value passed to it, including null.
 */
package com.garlanex.app.common.webview

import com.tencent.smtt.sdk.ValueCallback

object PaySuccessCallback : ValueCallback<Boolean> {

    override fun onReceiveValue(p0: Boolean?) {
    }
}
