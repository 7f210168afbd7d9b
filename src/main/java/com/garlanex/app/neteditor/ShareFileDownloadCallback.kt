/*
 * Connects CsvExporter to a share step: shareBlock runs only when the written file exists, and
 * progress and failures are ignored.
 */
package com.garlanex.app.neteditor

import com.common.base.utils.CsvExporter
import java.io.File

class ShareFileDownloadCallback(val shareBlock: (File) -> Unit) : CsvExporter.DownloadCallback {

    override fun onDownloading(progress: Int) {

    }

    override fun onDownloadSuccess(file: File?) {
        if (file != null && file.exists()) {
            shareBlock.invoke(file)
        }
    }

    override fun onDownloadFailed(e: Exception?) {
    }
}
