/*
 * After a saved image is scanned, closes the activity's progress dialog, shows a success toast and
 * passes the URI, possibly null, to the optional callback.
 */
package com.garlanex.app.neteditor

import android.media.MediaScannerConnection
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils

/**
 * 保存图片后在主线程关闭 loading 并回调 URI。
 */
internal class SaveImageScanListener(
    private val activity: NetEditorActivity,
    private val callback: ((Uri?) -> Unit)?
) : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Scan results can arrive off the main thread, so the UI work is posted to it.
        activity.runOnUiThread {
            activity.progressDialog?.dismiss()
            ToastUtils.showShort("图片已保存到相册")
            val msg = "图片保存成功: " + path + ", URI: " + uri
            callback?.invoke(uri)
        }
    }
}
