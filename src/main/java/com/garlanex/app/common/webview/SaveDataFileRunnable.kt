/*
 * Requests WRITE_EXTERNAL_STORAGE through RxPermissions on the activity and hands the result to
 * SaveDataFileCallback, which performs the save.
 */
package com.garlanex.app.common.webview

import android.Manifest
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions

class SaveDataFileRunnable(val activity: NewCommonWebViewActivity, val params: JsonObject) : Runnable {
    override fun run() {
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(SaveDataFileCallback(activity, params))
    }
}
