/*
 * Callback whose Boolean argument is ignored. It reads a video url from the JS parameters,
 * downloads the video while a dialog shows percentage progress, and on success opens a share
 * dialog for the saved file. It reuses the interface object's Gson, web-view container and
 * progress dialog, and creates the dialog only if none exists yet. If the container or its context
 * is null, it does nothing.
 */
package com.garlanex.app.common.webview

import com.common.base.view.ProgressDialogNew
import com.google.gson.reflect.TypeToken
import com.garlanex.app.neteditor.JsPara
import com.garlanex.app.neteditor.MakaDownloadUtil
import com.garlanex.app.neteditor.RoutePara
import com.garlanex.app.util.share.ShareUtil
import java.lang.reflect.Type

class VideoDownloadAction(private val wvjsin: WebViewJSInterfaceNew, private val para: JsPara) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        val type: Type = object : TypeToken<RoutePara>() {}.type
        // para.params is parsed as RoutePara JSON, and a null url is passed to the download as an
        // empty string.
        val url = wvjsin.mGson.fromJson<RoutePara>(para.params, type).url
        val container = wvjsin.mWebViewContainer
        val context = container?.context

        if (context != null) {
            if (wvjsin.progressDialog == null) {
                wvjsin.progressDialog = ProgressDialogNew(context)
            }
            wvjsin.progressDialog?.setMessage("保存到相册中...0%")
            wvjsin.progressDialog?.show()
            MakaDownloadUtil.downLoadVideo(context!!, url ?: "",
                blockResult = { isSuccess, filePath ->
                    wvjsin.progressDialog?.dismiss()
                    if (isSuccess) {
                        wvjsin.mWebViewContainer?.showShareDialogFragment({})?.apply {
                            shareText = filePath
                            // Tapping the share option hands the file to the system share sheet
                            // with a video MIME type, and only if a container with a context still
                            // exists.
                            clickCallback = {
                                val mWebViewContainer = wvjsin.mWebViewContainer
                                if (mWebViewContainer != null && mWebViewContainer.context != null) {
                                    filePath?.let {
                                        ShareUtil.shareFilebySystem(mWebViewContainer.context, filePath, "video/*")
                                    }
                                }
                            }
                        }
                    }
                },
                blockProgress = {
                    if (it in 0..100) {
                        // Only values from 0 to 100 update the message; for example, 42 ends the
                        // text with 42%, while out-of-range reports leave it unchanged.
                        wvjsin.progressDialog?.setMessage("保存到相册中..." + it + "%")
                    }
                })
        }
    }

}
