/*
 * Writes a list of lines to a file, one per line, creating missing parent folders, and reports
 * progress, success or failure to the callback; exportCsv and export just call writeToFile.
 */
package com.common.base.utils

import java.io.File

/**
 * Saves table data (one CSV line per entry) as a file, telling the callback how far it got.
 */
object CsvExporter {

    interface DownloadCallback {
        fun onDownloading(progress: Int)
        fun onDownloadSuccess(file: File?)
        fun onDownloadFailed(e: Exception?)
    }

    @JvmStatic
    fun writeToFile(path: String, lines: List<String>?, callback: DownloadCallback) {
        try {
            val file = File(path)
            file.parentFile?.mkdirs()
            // A null list writes an empty file; with no rows the loop never runs, so rows.size is
            // never used as a zero divisor.
            val rows = lines ?: emptyList()
            file.bufferedWriter().use { out ->
                rows.forEachIndexed { index, line ->
                    out.write(line)
                    out.newLine()
                    // Integer percent: the 2nd of 3 lines gives 200/3 = 66, and the last line
                    // always gives 100.
                    callback.onDownloading((index + 1) * 100 / rows.size)
                }
            }
            callback.onDownloadSuccess(file)
        } catch (e: Exception) {
            callback.onDownloadFailed(e)
        }
    }

    @JvmStatic
    fun exportCsv(path: String, lines: List<String>?, callback: DownloadCallback) = writeToFile(path, lines, callback)

    @JvmStatic
    fun export(path: String, lines: List<String>?, callback: DownloadCallback) = writeToFile(path, lines, callback)
}
