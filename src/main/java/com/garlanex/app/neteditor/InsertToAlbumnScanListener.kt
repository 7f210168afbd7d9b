/*
 * Shared listener for the media scanner finishing a saved photo; onScanCompleted receives the
 * scanned file path and its content uri.
 */
package com.garlanex.app.neteditor

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * Description :保存照片到相册后，更新相册服务监听器
 */
object InsertToAlbumnScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        val message = "通知相册更新->file $path was scanned seccessfully: $uri"
    }

}
