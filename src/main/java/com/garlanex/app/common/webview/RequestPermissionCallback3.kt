package com.garlanex.app.common.webview

import android.content.Context
import com.anthonycr.grant.PermissionsResultAction
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.remind.ToastUtil

internal class RequestPermissionCallback3(private val context: Context, private val block: (Boolean) -> Unit) :
    PermissionsResultAction() {
    override fun onDenied(permission: String) {
        block.invoke(false)
        ToastUtil.show("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pixelo开启存储权限")

    }

    override fun onGranted() {
        // The loading dialog shows while the block runs and is dismissed once it returns.
        val loading = LoadingDialog(context)
        loading.show()
        block.invoke(true)
        loading.dismiss()
    }
}
