/*
 * Takes an optional cover bitmap and builds share params from the ShareInfo title, content and
 * url. It then posts a ShowShareDialogRunnable to the editor WebView so the dialog is shown from
 * the UI thread.
 */
package com.garlanex.app.neteditor

import android.graphics.Bitmap
import com.garlanex.app.R
import com.garlanex.app.presenter.homepage.MakaShareView
import com.tencent.smtt.sdk.WebView

class ShareDialogBlock(val jsCallback: NetEditorActivity.JsCallback, val info: ShareInfo) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        val shareParams = MakaShareView.ShareParams()
        shareParams.cover = bitmap
        shareParams.title = info.title
        shareParams.description = info.content
        shareParams.url = info.url
        jsCallback.activity.findViewById<WebView>(R.id.wv_editor).post(ShowShareDialogRunnable(this, shareParams))
    }
}
