/*
 * Sends the same replies as StoragePermissionResultToJs, {"authorized":"0"} on denial and "1" on
 * grant. Both are gated by KitKat and isCallbackName and run on the UI thread; a grant also covers
 * the reply with a LoadingDialog.
 */
package com.garlanex.app.neteditor

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.ToastUtils
import com.garlanex.app.R
import com.garlanex.app.util.LoadingDialog
import com.tencent.smtt.sdk.WebView

// Reports the storage permission result to the page; on denial opens the app's settings
class StoragePermissionResultToJsWithLoading(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val para: JsPara
) : PermissionsResultAction() {
    override fun onDenied(permission: String) {
        // A null jsCbFnName yields window.({...}); the name check then stops it from being run.
        val js = "window.${para.jsCbFnName ?: ""}({\"authorized\":\"0\"})"
        ToastUtils.showShort("需要去设置中打开存储权限才能使用")
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", jsCallback.activity.packageName, null)
        intent.setData(uri)
        jsCallback.activity.startActivity(intent)
        // Denial shows no loading dialog, only the toast and the settings screen.
        jsCallback.activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCallbackName(para.jsCbFnName)) {
                jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                    ?.evaluateJavascript(js, null)
            }
        }
    }

    override fun onGranted() {
        // On grant a loading dialog is shown until authorized "1" is sent.
        val loading = LoadingDialog(jsCallback.activity)
        loading.show()
        val js = "window.${para.jsCbFnName ?: ""}({\"authorized\":\"1\"})"
        jsCallback.activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isCallbackName(para.jsCbFnName)) {
                jsCallback.activity.findViewById<WebView>(R.id.wv_editor)
                    ?.evaluateJavascript(js, null)
            }
            // Because the dismiss sits inside the UI block after evaluateJavascript, the dialog
            // closes even when the name check fails or the view is missing.
            loading.dismiss()
        }
    }

    /**
     * Accepts only dotted identifiers, e.g. app.onAuth; no part may start with a digit, and null
     * fails.
     */
    private fun isCallbackName(name: String?): Boolean =
        name != null &&
            name.matches(Regex("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*"))
}
