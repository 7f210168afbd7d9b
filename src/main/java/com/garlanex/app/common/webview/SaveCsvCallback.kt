/*
 * Turns each CsvExporter outcome into a toast, using strings from the parent's activity; progress
 * reports are ignored.
 */
package com.garlanex.app.common.webview

import com.common.base.utils.CsvExporter
import com.garlanex.app.R
import com.garlanex.app.util.remind.ToastUtil
import java.io.File

/**
 * Tells the user where the CSV exported by SaveDataFileCallback was written, or that it failed.
 */
class SaveCsvCallback(val parent: SaveDataFileCallback) : CsvExporter.DownloadCallback {
    override fun onDownloading(progress: Int) {
    }

    override fun onDownloadSuccess(file: File?) {
        // A success report with a null or missing file still counts as a failure and shows the
        // retry message.
        if (file?.exists() == true) {
            ToastUtil.showMessage(parent.activity.getString(R.string.maka_save_to) + file.path)
        } else {
            ToastUtil.showToast(parent.activity.getString(R.string.maka_save_fail_try_again))
        }
    }

    override fun onDownloadFailed(e: Exception?) {
        ToastUtil.showToast(parent.activity.getString(R.string.maka_save_fail_try_again))
    }
}
