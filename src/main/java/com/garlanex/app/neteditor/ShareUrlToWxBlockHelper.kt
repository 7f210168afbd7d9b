package com.garlanex.app.neteditor

import com.blankj.utilcode.util.ToastUtils
import com.garlanex.app.R
import java.io.File

/**
 * Shares the file saved for the page through the system share sheet; an empty or missing file
 * (the save failed) is reported instead.
 */
object ShareUrlToWxBlockHelper {
    @JvmStatic
    fun share(callback: SaveFileCallback, file: File) {
        val activity = callback.runnable.jsCallback.activity
        if (file.path.isNotEmpty() && file.exists()) {
            ShareFileAction(activity).invoke(file)
        } else {
            ToastUtils.showShort(activity.getString(R.string.text_get_data_fail))
        }
    }
}
