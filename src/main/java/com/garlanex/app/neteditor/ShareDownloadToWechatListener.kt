/*
 * Once the download finishes, hands the file and the activity to ShareUtil.shareFile2Platform
 * together with the target package.
 */
package com.garlanex.app.neteditor

import com.garlanex.app.util.share.ShareUtil
import java.io.File

// Shares the downloaded file to WeChat
class ShareDownloadToWechatListener(
    private val jsCallback: NetEditorActivity.JsCallback,
    private val shareInfo: ShareInfo
) : DownloadFileUtil.OnDownloadListener {
    /**
     * Progress and failure are both ignored, so a failed download gives no feedback here.
     */
    override fun onDownloading(progress: Int) {}
    override fun onDownloadSuccess(file: File?) {
        ShareUtil.shareFile2Platform(
            jsCallback.activity,
            file,
            "com.tencent.mm"
        )
    }


    override fun onDownloadFailed(e: Exception?) {
    }
}
