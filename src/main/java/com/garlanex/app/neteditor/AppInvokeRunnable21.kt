/*
 * When run, evaluates the given JavaScript in the activity's wv_editor WebView, and the null
 * callback discards any result.
 */
package com.garlanex.app.neteditor

import android.os.Build
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

class AppInvokeRunnable21(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val js: String
) : Runnable {
    override fun run() {
        // Below KitKat the runnable does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                ?.evaluateJavascript(js, null)
        }
    }
}
