/*
 * CSV export callback that ignores progress and failure, and passes the file to shareBlock only
 * when it is non-null and exists.
 */
package com.garlanex.app.common.webview

import com.common.base.utils.CsvExporter
import java.io.File

class ShareDownloadCallback(private val shareBlock: (File) -> Unit) : CsvExporter.DownloadCallback {
    override fun onDownloading(progress: Int) {

    }

    override fun onDownloadFailed(e: Exception?) {

    }

    override fun onDownloadSuccess(file: File?) {
        if (file != null && file.exists()) {
            shareBlock(file)
        }
    }
}
