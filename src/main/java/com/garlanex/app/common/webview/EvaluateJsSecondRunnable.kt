/*
 * Evaluates the given script in the WebView found by id on the activity, discarding the result;
 * below API 19 or without the view, nothing runs.
 */
package com.garlanex.app.common.webview

import android.os.Build
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

class EvaluateJsSecondRunnable(private val activity: NewCommonWebViewActivity, private val js: String) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.findViewById<WebView>(R.id.webview)?.evaluateJavascript(js, null)
        }
    }
}
