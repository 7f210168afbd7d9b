/*
 * Requests WRITE_EXTERNAL_STORAGE through RxPermissions and turns the grant flag into either the
 * success callback or the DialogPermissionDeny prompt. The PermissionsManager check only decides
 * whether a rationale message stays visible while the request is pending. Both branches then issue
 * the same request and differ only in their error consumer.
 */
package com.garlanex.app.permiss

import android.Manifest
import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.anthonycr.grant.PermissionsManager
import com.garlanex.app.util.LoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions

object PermissionUtil {
    @JvmStatic
    @SuppressLint("CheckResult")
    fun requestWrite(activity: FragmentActivity, success: () -> Unit = {}) {
        val isWriteGranted = PermissionsManager.getInstance()
            .hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (!isWriteGranted) {
            // The rationale appears only when permission is missing, and it is dismissed as soon
            // as the grant result arrives, before either outcome is handled.
            val tip = LoadingDialog(activity)
            tip.showMessage("Demo设计申请文件写入权限,以便您能够将图片、多媒体内容、文件下载保存到本地以防丢失，拒绝或取消权限不影响其他服务")


            // The subscriber receives a single grant flag; errors go to PermissionErrorToast.
            RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    tip.dismissMessage()
                    if (it) {
                        success.invoke()
                    } else {
                        DialogPermissionDeny
                            .newInstance()
                            .show(activity.supportFragmentManager, "DialogPermissionDeny")
                    }
                }, PermissionErrorToast)
        } else {
            // The request is made even when permission is already held. RxPermissions then emits
            // true without a system prompt, so success runs through the same path.
            RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({
                    if (it) {//授权成功
                        success.invoke()
                    } else {
                        DialogPermissionDeny
                            .newInstance()
                            .show(activity.supportFragmentManager, "DialogPermissionDeny")
                    }
                }, PermissionErrorToastAlt)
        }
    }

}
