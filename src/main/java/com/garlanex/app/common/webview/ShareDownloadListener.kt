/*
 * Once the download succeeds, sends the downloaded file straight to one fixed app package through
 * ShareUtil. Progress and failures are ignored, and nothing is shown to the user.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.neteditor.DownloadFileUtil
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.util.share.ShareUtil
import java.io.File

class ShareDownloadListener(var callback: NewCommonWebViewActivity.JsCallback, var info: ShareInfo?) : DownloadFileUtil.OnDownloadListener{
    override fun onDownloadSuccess(file: File?) {
        ShareUtil.shareFile2Platform(callback.activity, file, "com.tencent.mm")
    }

    override fun onDownloading(progress: Int) {}

    override fun onDownloadFailed(e: Exception?) {}

}
