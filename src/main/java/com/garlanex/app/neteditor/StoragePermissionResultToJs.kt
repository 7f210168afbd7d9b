/*
 * Sends the page function named by para.jsCbFnName an authorized flag: "0" on denial and "1" on
 * grant. Denial also shows a toast and launches the settings screen before the reply is sent. Each
 * reply runs on the UI thread, only from KitKat on, and only when the name passes isCallbackName.
 */
package com.garlanex.app.neteditor

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.ToastUtils
import com.garlanex.app.R
import com.tencent.smtt.sdk.WebView

// Reports the storage permission result to the page; on denial opens the app's settings
class StoragePermissionResultToJs(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val para: JsPara
) : PermissionsResultAction() {
    override fun onDenied(permission: String) {
        // A null name gives window.({...}), but isCallbackName rejects null, so that text is never
        // evaluated.
        val js = "window.${para.jsCbFnName ?: ""}({\"authorized\":\"0\"})"
        ToastUtils.showShort("需要去设置中打开存储权限才能使用")
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", jsCallback.activity.packageName, null)
        intent.setData(uri)
        jsCallback.activity.startActivity(intent)
        jsCallback.activity.runOnUiThread {
            // Names such as a(b) or x;y fail the check, so the page simply gets no reply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCallbackName(para.jsCbFnName)) {
                jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                    ?.evaluateJavascript(js, null)
            }
        }
    }

    /**
     * Unlike StoragePermissionResultToJsWithLoading, no dialog is shown before reporting "1".
     */
    override fun onGranted() {
        val js = "window.${para.jsCbFnName ?: ""}({\"authorized\":\"1\"})"
        jsCallback.activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCallbackName(para.jsCbFnName)) {
                jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                    ?.evaluateJavascript(js, null)
            }
        }
    }

    /**
     * Accepts dotted identifiers like app.onAuth; no part may start with a digit, and null fails.
     */
    private fun isCallbackName(name: String?): Boolean =
        name != null &&
            name.matches(Regex("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*"))

}
