/*
 * Permission result handler that calls block with true when granted, or with false and then shows
 * a storage-permission toast when denied.
 */
package com.garlanex.app.common.webview

import com.anthonycr.grant.PermissionsResultAction
import com.garlanex.app.util.remind.ToastUtil

internal class RequestPermissionCallback4(private val block: (Boolean) -> Unit) :
    PermissionsResultAction() {
    override fun onDenied(permission: String) {
        block.invoke(false)
        ToastUtil.show("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Pixelo开启存储权限")

    }

    override fun onGranted() {
        block.invoke(true)
    }
}
