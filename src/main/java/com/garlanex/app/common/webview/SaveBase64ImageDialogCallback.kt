/*
 * Follows the same save flow as SaveBase64ImageCallback, but shows the activity's loading dialog
 * while the save runs. On the download path the dialog stays up until the listener reports success
 * or failure. On the base64 path it is dismissed as soon as the save returns or throws. Denial
 * shows a toast and never shows the dialog.
 */
package com.garlanex.app.common.webview

import android.os.Environment
import androidx.lifecycle.lifecycleScope
import com.anthonycr.grant.PermissionsResultAction
import com.garlanex.app.neteditor.DownloadFileUtil
import com.garlanex.app.postereditor.utils.BitmapUtils
import com.garlanex.app.util.remind.ToastUtil
import java.io.File
import kotlinx.coroutines.launch

class SaveBase64ImageDialogCallback(
    private val activity: NewCommonWebViewActivity,
    private val url: String?,
    private val fileName: String,
    private val block: ((File) -> Unit)?,
    private val appDir: File
) : PermissionsResultAction() {

    override fun onGranted() {
        // mDialogUtil must be set on the activity before permission is granted, or the !! throws
        // before any save starts.
        activity.mDialogUtil!!.show()
        if (url?.startsWith("http") == true) {
            // Remote images are downloaded first, then copied into the gallery
            activity.lifecycleScope.launch {
                DownloadFileUtil.get().download(
                    url,
                    File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS)
                        .absolutePath).absolutePath,
                    fileName, object : DownloadFileUtil.OnDownloadListener {
                        override fun onDownloadSuccess(file: File?) {
                            // block receives the gallery copy. Progress is ignored.
                            try {
                                block?.invoke(
                                    BitmapUtils.saveImageToGallery(
                                        activity,
                                        file,
                                        fileName
                                    )
                                )
                            } finally {
                                // finally dismisses the dialog even if the gallery copy or block
                                // throws, and the exception still propagates to the caller.
                                activity.mDialogUtil?.dismiss()
                            }

                        }

                        override fun onDownloading(progress: Int) = Unit

                        override fun onDownloadFailed(e: Exception?) {
                            // The dialog is dismissed before the toast, so a failed download
                            // leaves no loading state on screen.
                            activity.mDialogUtil?.dismiss()
                            ToastUtil.show("保存失败！")
                        }

                    })
            }
        } else {
            try {
                // This save runs synchronously here, so the finally can close the dialog right
                // after it.
                BitmapUtils.saveBase64ToFile(activity, url, appDir.absolutePath)
            } finally {
                activity.mDialogUtil?.dismiss()
            }
        }
    }

    override fun onDenied(permission: String) {
        ToastUtil.show("保存失败！因为没有读写SD卡权限\n请在系统权限设置中找到Nimbo开启存储权限")
    }

}
