package com.garlanex.app.neteditor

import com.common.base.utils.CsvExporter
import com.blankj.utilcode.util.ToastUtils
import java.io.File

/**
 * Hands the exported CSV file on to the share block; a failed export is shown as a toast.
 */
class CsvSaveCallback(val shareBlock: (File) -> Unit) : CsvExporter.DownloadCallback {
    override fun onDownloading(progress: Int) {
    }

    override fun onDownloadSuccess(file: File?) {
        if (file != null && file.exists()) {
            shareBlock(file)
        } else {
            ToastUtils.showShort("保存文件失败")
        }
    }

    override fun onDownloadFailed(e: Exception?) {
        ToastUtils.showShort("保存文件失败")
    }
}
