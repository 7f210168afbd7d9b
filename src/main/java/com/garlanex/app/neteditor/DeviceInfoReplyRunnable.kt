/*
 * When run, evaluates the prepared JavaScript reply in the activity's wv_editor WebView with no
 * result callback; below KitKat nothing happens.
 */
package com.garlanex.app.neteditor

import android.os.Build
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

class DeviceInfoReplyRunnable(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val js: String
) : Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val text = jsCallback.activity.findViewById<WebView>(R.id.wv_editor) == null
            "MKDeviceInfo: ${text} runOnUiThread$js"
            // If the layout has no wv_editor, findViewById returns null and the safe call skips
            // evaluation.
            val webView = jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
            //回调JS
            webView?.evaluateJavascript(
                js, null
            )

        }
    }


}
