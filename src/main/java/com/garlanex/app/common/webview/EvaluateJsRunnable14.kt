/*
 * Runs the stored script in the activity's webview when executed; below KitKat, or when no view
 * has that id, nothing happens.
 */
package com.garlanex.app.common.webview

import android.os.Build
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

class EvaluateJsRunnable14 (var callback: NewCommonWebViewActivity.JsCallback, var js: String) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val webview = callback.activity.findViewById<WebView>(R.id.webview)
            webview?.evaluateJavascript(js, null)
        }
    }
}
