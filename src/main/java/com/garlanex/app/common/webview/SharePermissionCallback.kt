/*
 * Turns a share request from the web page into a file and shares it through ShareFileBlock once
 * storage permission is granted; otherwise it toasts the failure. Content in format "base64" is
 * decoded as a data URL into the app's cache/file folder. It is then saved to the album if it is
 * an image or copied to public Downloads, and the saved path is shared. Other formats are exported
 * as CSV to Downloads and shared when the export reports success.
 */
package com.garlanex.app.common.webview

import android.os.Environment
import com.blankj.utilcode.util.ToastUtils
import com.common.base.utils.CsvExporter
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.util.file.FileUtil
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.jvm.internal.Ref

class SharePermissionCallback(val activity: NewCommonWebViewActivity, val shareInfo: ShareInfo) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!) {
            val shareFileBlock = ShareFileBlock(activity)
            val isBase64 = "base64" == shareInfo?.format
            if (isBase64) {
                val content = shareInfo?.content
                var fileName = shareInfo?.fileName

                // Keeps only the last path segment of fileName, or falls back to the current
                // millis such as "1000"; no extension is added here.
                fileName = File((if (!fileName.isNullOrEmpty()) shareInfo?.fileName else (System.currentTimeMillis().toString() + "")) ?: "").name

                val file = FileUtil.dataUrlToFile(
                        content,
                        fileName,
                        File(MakaApplicationLike.getAppContext().getExternalFilesDir(null), "cache/file").absolutePath
                )

                // Holds the saved path, filled either by SuccessPathSetter or by the copy branch;
                // it must be non-empty when checked below for the share to happen.
                val mPath = Ref.ObjectRef<String>()
                mPath.element = ""
                if (file != null) {
                    if (FileUtil.isImage(file.absolutePath)) {
                        FileUtil.saveImageToAlbum(activity, file.absolutePath, SuccessPathSetter(mPath))
                    } else {
                        val fileName = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/" + file.name
                        val isSave = FileUtil.copyFile(file.absolutePath, fileName)
                        if (isSave) {
                            mPath.element = fileName
                        }
                    }
                    if (!mPath.element.isNullOrEmpty()) {
                        shareFileBlock(File(mPath.element as String))
                    }
                } else {
                    ToastUtils.showShort(activity.getString(R.string.text_get_data_fail))
                }
            } else {
                val arraylistStr = shareInfo?.content
                val split = arraylistStr?.split("\\n")// 分割数组
                // A given fileName always ends in millis plus ".csv"; without one, format becomes
                // the extension, so "csv" at 1000 ms gives "1000.csv".
                val fileName = File(if (!shareInfo?.fileName.isNullOrEmpty()) shareInfo?.fileName + "" + System.currentTimeMillis() + ".csv" else System.currentTimeMillis().toString() + "." + shareInfo?.format).name
                CsvExporter.exportCsv(
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath).absolutePath + "/" + fileName,
                        split,
                        ShareDownloadCallback(shareFileBlock)
                )
            }
        } else {
            ToastUtils.showShort("获取存储权限失败")
        }
    }
}
