/*
 * Checks storage write permission for the editor activity and reports the result to block as true
 * or false. If the permission is missing, a loading dialog explaining the request stays up until
 * the user answers. A denial in either branch also shows a toast pointing to system settings.
 */
package com.garlanex.app.neteditor

import android.Manifest
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.garlanex.app.util.LoadingDialog
import com.garlanex.app.util.remind.ToastUtil

/**
 * 检查并申请存储写入权限，结果通过 block 回调。
 */
internal class PermissionRequestRunnable(
    private val activity: NetEditorActivity,
    private val block: (Boolean) -> Unit
) : Runnable {

    override fun run() {
        // The already-granted branch still goes through the request call, so block is delivered
        // through the same callbacks, just without the dialog.
        if (PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE).not()) {
            val loadingDialog = LoadingDialog(activity)
            loadingDialog.show("示例应用申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionsResultAction() {
                override fun onDenied(permission: String) {
                    // Dismiss before invoking block so the dialog is gone whatever block does
                    // next.
                    loadingDialog.dismissTip()
                    block.invoke(false)
                    ToastUtil.showToast("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到示例应用开启存储权限")
                }

                override fun onGranted() {
                    loadingDialog.dismissTip()
                    block.invoke(true)
                }
            })
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionsResultAction() {
                override fun onDenied(permission: String) {
                    block.invoke(false)
                    ToastUtil.showToast("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到示例应用开启存储权限")
                }

                override fun onGranted() {
                    block.invoke(true)
                }
            })
        }
    }
}
