package com.garlanex.app.common.webview

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.anthonycr.grant.PermissionsResultAction
import com.blankj.utilcode.util.d1
import com.garlanex.app.R
import com.garlanex.app.neteditor.JsPara
import com.tencent.smtt.sdk.WebView

class JsPermissionCallback(val activity: NewCommonWebViewActivity, val para: JsPara) : PermissionsResultAction() {
    override fun onGranted() {
        // mDialogUtil must already be set, or this throws.
        activity.mDialogUtil!!.dismiss()
        // Calls window.<jsCbFnName>({"authorized":"1"}) on the page.
        val js = "window." + (para.jsCbFnName ?: "") + "({\"authorized\":\"1\"})"
        // WebView calls must run on the UI thread.
        activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.findViewById<WebView>(R.id.webview)?.evaluateJavascript(js, null)
            }
        }
    }

    override fun onDenied(permission: String) {
        // Tells the page "0" right away, before the user returns from settings.
        val js = "window." + (para.jsCbFnName ?: "") + "({\"authorized\":\"0\"})"
        d1.b("需要去设置中打开存储权限才能使用")
        // 跳转设置开启权限
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Needed when starting the settings screen outside the normal task flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)

        activity.runOnUiThread {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.findViewById<WebView>(R.id.webview)?.evaluateJavascript(js, null)
            }
        }
    }
}
