/*
 * Saves a file described by a JSON object from the web page once the storage permission request
 * answers. A data-URL payload is decoded into the app's external cache/file folder. It then goes
 * to the album if it is an image, or is copied to public Downloads otherwise, followed by a result
 * toast. Anything else is exported as CSV text to Downloads.
 */
package com.garlanex.app.common.webview

import android.os.Environment
import com.common.base.utils.CsvExporter
import com.garlanex.app.util.remind.ToastUtil
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.neteditor.MKFileDownload
import com.garlanex.app.util.file.FileUtil
import io.reactivex.functions.Consumer
import java.io.File

class SaveDataFileCallback(val activity: NewCommonWebViewActivity, val params: JsonObject) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        val fileJson = activity.mGson.fromJson<MKFileDownload>(params, object : TypeToken<MKFileDownload>() {}.type)
        // A null fileData, or one not starting with "data:", falls through to the CSV branch.
        if (fileJson != null && fileJson.fileData != null && fileJson?.fileData!!.startsWith("data:")) {
            // The millis follow the whole filename and File.name keeps only the last segment, so
            // "dir/a.png" at 1000 ms gives "a.png1000".
            val fileName = File(fileJson.filename + "" + System.currentTimeMillis()).name
            val file = FileUtil.dataUrlToFile(
                    fileJson?.fileData,
                    fileName,
                    File(MakaApplicationLike.getAppContext().getExternalFilesDir(null), "cache/file").absolutePath
            )
            var isSuccess = false
            var isImage = false
            if (file != null) {
                isImage = FileUtil.isImage(file?.absolutePath)
                if (isImage) {
                    FileUtil.saveImageToAlbum(activity, file?.absolutePath, { mPath ->
                        mPath?.let { isSuccess = true }
                    })
                } else {
                    val fileName = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/" + file.name
                    isSuccess = FileUtil.copyFile(file.absolutePath, fileName)
                }
            }
            ToastUtil.show(activity.getString(if (isSuccess)
                if (isImage) R.string.maka_save_to_galley else R.string.maka_save_success
            else
                R.string.maka_save_fail_try_again))
        } else {
            // The delimiter is the literal two characters backslash and n, not a newline.
            val split = fileJson.fileData?.split("\\n")
            // For example, "t" at 1000 ms gives "t1000.csv", and a null or empty filename gives
            // "1000.csv".
            val fileName = File(if (!fileJson.filename.isNullOrEmpty()) fileJson.filename + "" + System.currentTimeMillis() + ".csv" else System.currentTimeMillis().toString() + ".csv").name
            CsvExporter.exportCsv(
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/" + fileName,
                    split,
                    SaveCsvCallback(this)
            )
        }

    }
}
