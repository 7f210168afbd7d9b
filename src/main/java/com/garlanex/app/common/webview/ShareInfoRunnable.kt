/*
 * Asks for WRITE_EXTERNAL_STORAGE through RxPermissions and passes the granted flag to
 * SharePermissionCallback, which builds and shares the file.
 */
package com.garlanex.app.common.webview

import android.Manifest
import com.garlanex.app.neteditor.ShareInfo
import com.tbruyelle.rxpermissions2.RxPermissions

class ShareInfoRunnable(private val activity: NewCommonWebViewActivity, private val shareInfo: ShareInfo) : Runnable {
    override fun run() {
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(SharePermissionCallback(activity, shareInfo))
    }
}
