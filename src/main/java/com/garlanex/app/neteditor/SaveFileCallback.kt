/*
 * Handles the storage-permission result for a save request from the editor. With format "base64",
 * the content is decoded to a cache file; images then go to the album and other files are copied
 * to Downloads. With any other format, the content is split into lines and exported as a CSV in
 * Downloads. The resulting file is handed to SharePathBlock, and a denied permission only shows a
 * toast.
 */
package com.garlanex.app.neteditor

import android.os.Environment
import com.blankj.utilcode.util.ToastUtils
import com.common.base.utils.CsvExporter
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.R
import com.garlanex.app.util.file.FileUtil
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.jvm.internal.Ref

class SaveFileCallback(val runnable: WriteStoragePermissionRunnable) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            val shareBlock = SharePathBlock(this)
            val base64 = "base64" == runnable.info.format
            if (base64) {
                val src = runnable.info.content
                // Directories are stripped from the requested name, so "../x/a.png" becomes
                // "a.png". Empty, ".", ".." or null names fall back to the current millisecond
                // count.
                val fileName = baseName(runnable.info.fileName).let { if (it.isNullOrEmpty() || it == "." || it == "..") System.currentTimeMillis().toString() else it!! }
                val cacheDirPath = File(MakaApplicationLike.getAppContext().getExternalFilesDir(null), "cache/file").absolutePath
                val file: File? = FileUtil.base64ToFile(src, fileName, cacheDirPath)
                if (file != null) {
                    // A Ref holder lets SaveCompleteCallback write the saved path. shareBlock
                    // receives whatever path.element holds when the save call returns, which stays
                    // "" unless the callback or the copy has set it.
                    val path =  Ref.ObjectRef<String>()
                    path.element = ""
                    if (FileUtil.isImageFile(file.absolutePath)) {
                        FileUtil.saveImageToAlbum(runnable.jsCallback.activity, file.absolutePath, SaveCompleteCallback(path))
                    } else {
                        val toPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/" + file.name
                        if (FileUtil.copyFile(file.absolutePath, toPath)) {
                            path.element = toPath;
                        }
                    }
                    shareBlock(File(path.element as String))
                } else {
                    ToastUtils.showShort(runnable.jsCallback.activity.getString(R.string.text_get_data_fail))
                }
            } else {
                // split takes a literal string, not a regex, so lines are separated by the two
                // characters backslash and n, not by real newlines.
                val data = runnable.info.content?.split("\\n")
                // An unnamed request becomes "<millis>.<format>". A named one becomes name +
                // millis + ".csv", e.g. "report" followed by the millisecond count and ".csv".
                CsvExporter.export(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + "/" + baseName(runnable.info.fileName).let { if (it.isNullOrEmpty()) (System.currentTimeMillis().toString() + "." + runnable.info.format) else (it!! + System.currentTimeMillis().toString() + ".csv") }, data, CsvSaveCallback(shareBlock))
            }
        } else {
            ToastUtils.showShort("获取存储权限失败")
        }
    }

    /**
     * A null name stays null; otherwise only the final path component is kept.
     */
    private fun baseName(name: String?): String? = name?.let { File(it).name }
}
