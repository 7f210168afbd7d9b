package com.garlanex.app.common.webview

import android.os.Environment
import com.common.base.utils.CsvExporter
import com.garlanex.app.neteditor.ShareInfo
import java.io.File

/**
 * Writes the text content of a page's file (rows split on the two characters backslash and n) to
 * the public Downloads folder; SaveFileCallback reports the outcome.
 */
class SaveFileTask(val activity: NewCommonWebViewActivity, val info: ShareInfo) : Runnable {
    override fun run() {
        val name = info.fileName?.let { File(it).name }
        val fileName = if (name.isNullOrEmpty()) System.currentTimeMillis().toString() + ".csv" else name + System.currentTimeMillis() + ".csv"
        CsvExporter.export(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/" + fileName,
            info.content?.split("\\n"),
            SaveFileCallback(this)
        )
    }
}
