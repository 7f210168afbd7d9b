/*
 * Reports the outcome of a CSV export to the user: the saved path on success, a retry message
 * otherwise. Progress updates are ignored.
 */
package com.garlanex.app.common.webview

import com.common.base.utils.CsvExporter
import com.garlanex.app.util.remind.ToastUtil
import com.garlanex.app.R
import com.garlanex.app.util.remind.ToastUtil as RemindUtil
import java.io.File

class SaveFileCallback (var task: SaveFileTask) : CsvExporter.DownloadCallback {

    override fun onDownloadSuccess(file: File?) {
        // A success callback with a null or missing file is treated as a failure.
        if (file?.exists() == true) {
            RemindUtil.showMessage(task.activity.getString(R.string.maka_save_to) + file.path)
        } else {
            ToastUtil.showToast(task.activity.getString(R.string.maka_save_fail_try_again))
        }
    }

    override fun onDownloading(progress: Int) {

    }

    override fun onDownloadFailed(e: Exception?) {
        ToastUtil.showToast(task.activity.getString(R.string.maka_save_fail_try_again))
    }

}
