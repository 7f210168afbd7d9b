/*
 * Saves file data that arrives as JSON to device storage and reports the result with a toast. The
 * params are parsed as MKFileDownload. A data URL is decoded into an app cache file, which is then
 * copied to the album if it is an image or to the public Downloads folder if not. Any other
 * content is written as CSV rows to Downloads through CsvExporter.
 */
package com.garlanex.app.neteditor

import android.os.Environment
import android.text.TextUtils
import com.common.base.utils.CsvExporter
import com.garlanex.app.util.remind.ToastUtil
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.util.file.FileUtil
import com.garlanex.app.util.remind.ToastUtil as RemindUtil
import java.io.File

class SaveFileAction(val activity: NetEditorActivity,val params: JsonObject) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // A parsing failure becomes null, and a null result makes invoke do nothing.
        val downloadFile = try {
            val downloadType = object : TypeToken<MKFileDownload>() {}.type
            activity.mGson.fromJson<MKFileDownload>(params, downloadType)
        } catch (e: Throwable) {
            null
        }

        val csvData = try {
            val dataType = object : TypeToken<MKFileDownload>() {}.type
            activity.mGson.fromJson<MKFileDownload>(params, dataType)
        } catch (e: Throwable) {
            null
        }
        downloadFile?.apply {
            if (fileData != null && fileData!!.startsWith("data:")) {
                // Data URL: decode into a cache file, then save it to the album or to Downloads
                val fileName = fileNameOnly(this.filename) + System.currentTimeMillis().toString()
                val fileDiskDir = File(MakaApplicationLike.getAppContext().getExternalFilesDir(null), "cache/file")
                val cacheFile = FileUtil.dataUrlToFile(fileData, fileName, fileDiskDir.absolutePath)
                var saveRes = false
                cacheFile?.apply {
                    if (FileUtil.isImageFile(absolutePath)) {
                        // saveRes is set by the album callback and is true when it hands back a
                        // non-null value.
                        FileUtil.saveImageToAlbum(activity, absolutePath, { saveRes = it != null })
                    } else {
                        // The target keeps the cache file's own name, including its timestamp
                        // suffix.
                        val f = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/$name"
                        saveRes = FileUtil.copyFile(absolutePath, f)
                    }
                }
                ToastUtil.show(activity.getString(if (saveRes) R.string.maka_save_success else R.string.maka_save_fail_try_again))
            } else {
                // Otherwise the data is written as CSV lines to the Downloads folder
                val csvList = fileData?.split("\\n")
                val csvName = fileNameOnly(filename)
                // With csvName "report" the path ends in "report<millis>.csv"; a null or empty
                // name gives just "<millis>.csv".
                val downloadFilePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/" + if (!TextUtils.isEmpty(csvName)) csvName + "${System.currentTimeMillis()}.csv" else "${System.currentTimeMillis()}.csv"
                CsvExporter.writeToFile(downloadFilePath, csvList, object : CsvExporter.DownloadCallback {
                    override fun onDownloading(progress: Int) {

                    }

                    override fun onDownloadFailed(e: Exception?) {
                        ToastUtil.show(activity.getString(R.string.maka_save_fail_try_again))
                    }

                    override fun onDownloadSuccess(file: File?) {
                        // Success is reported with the saved path only when the file really
                        // exists.
                        if (file != null && file.exists()) {
                            RemindUtil.showMessage("${activity.getString(R.string.maka_save_to)}${file.path}")
                        } else {
                            ToastUtil.show(activity.getString(R.string.maka_save_fail_try_again))
                        }
                    }
                })
            }
        }
    }

    /**
     * Strips any directory part, so "a/b/c.csv" becomes "c.csv"; null stays null.
     */
    private fun fileNameOnly(name: String?): String? {
        return name?.let { File(it).name }
    }
}
