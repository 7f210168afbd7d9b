/*
 * Reports the result of a permission request back to the page. It calls the window function named
 * in para.jsCbFnName with an authorized flag of "1" on grant or "0" on denial. On denial it also
 * shows a toast and opens the app's system settings screen before replying. The script runs on the
 * UI thread, only from KitKat on, through the view found by id in the callback's activity.
 */
package com.garlanex.app.common.webview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.ToastUtils
import com.garlanex.app.R
import com.garlanex.app.neteditor.JsPara
import com.tencent.smtt.sdk.WebView

class JsPermissionCallback(var callback: NewCommonWebViewActivity.JsCallback, var para: JsPara) :
    PermissionsResultAction() {
    override fun onGranted() {
        // The permission explanation dialog, if one is showing, closes on grant.
        callback.activity.mDialogUtil?.dismiss()
        var js = "window.${para.jsCbFnName?: ""}({\"authorized\":\"1\"})"
        callback.activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val webview = callback.activity.findViewById<WebView>(R.id.webview)
                webview?.evaluateJavascript(js, null)
            }
        }
    }

    override fun onDenied(permission: String) {
        var js = "window.${para.jsCbFnName?: ""}({\"authorized\":\"0\"})"
        ToastUtils.showShort("需要去设置中打开存储权限才能使用")
        // Opens this app's own details page in system settings, where the user can turn the
        // permission on.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", callback.activity.packageName, null)
        intent.data = uri
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        callback.activity.startActivity(intent)

        callback.activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val webview = callback.activity.findViewById<WebView>(R.id.webview)
                webview?.evaluateJavascript(js, null)
            }
        }
    }

}
