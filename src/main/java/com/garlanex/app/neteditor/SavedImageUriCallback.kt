/*
 * Turns a saved image's Uri into a file path and passes it to the page function named by
 * callbackStr. The call happens on the UI thread and only from KitKat on; a null Uri does nothing.
 */
package com.garlanex.app.neteditor

import android.net.Uri
import android.os.Build
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

class SavedImageUriCallback(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val callbackStr: String
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // 处理返回的 URI
        uri?.let {
            "图片保存成功，URI: $uri"
            val realPath = jsCallback.activity.getFilePathFromUri(uri)
            "文件路径: $realPath"
            // With callbackStr onSaved and path a.png this builds
            // window.onSaved({"fileuri":"a.png"}); a null path is written as the text null.
            val js = "window.$callbackStr(${JSONObject().put("fileuri", "$realPath")})"

            // 回调JS
            jsCallback.activity.runOnUiThread {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCallbackName(callbackStr)) {
                    val webView = jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                    webView?.evaluateJavascript(js, null)
                }
            }

        }
    }

    /**
     * Accepts dotted identifiers like app.onSaved: letters, digits, _ and $, no part starting with
     * a digit; null fails.
     */
    private fun isCallbackName(name: String?): Boolean =
        name != null &&
            name.matches(Regex("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*"))
}
