/*
 * Requests WRITE_EXTERNAL_STORAGE through RxPermissions and passes the granted flag to
 * SaveFileCallback, which performs the save described by info.
 */
package com.garlanex.app.neteditor

import android.Manifest
import com.tbruyelle.rxpermissions2.RxPermissions

class WriteStoragePermissionRunnable(val jsCallback: NetEditorActivity.JsCallback, val info: ShareInfo) : Runnable {
    override fun run() {
        RxPermissions(jsCallback.activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(SaveFileCallback(this));
    }
}
