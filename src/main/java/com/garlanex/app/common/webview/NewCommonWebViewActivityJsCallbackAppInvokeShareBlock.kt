/*
 * Receives an optional cover bitmap and builds share parameters from it and the ShareInfo's title,
 * content and url. It then posts a share runnable through the activity's WebView, so the share
 * itself runs later on the main thread.
 */
package com.garlanex.app.common.webview

import android.graphics.Bitmap
import com.garlanex.app.R
import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.presenter.homepage.MakaShareView
import com.tencent.smtt.sdk.WebView

internal class NewCommonWebViewActivityJsCallbackAppInvokeShareBlock(private val callback: NewCommonWebViewActivity.JsCallback,private val info: ShareInfo):Function1<Bitmap?,Unit>{
    
    override fun invoke(bitmap: Bitmap?) {
        val shareParams = MakaShareView.ShareParams()
        // A null bitmap is passed through as is, leaving the cover null.
        shareParams.cover=bitmap
        shareParams.title=info.title
        shareParams.description=info.content
        shareParams.url=info.url
        // Every share built here is marked native.
        shareParams.shareType="native"
        callback.activity.findViewById<WebView>(
                R.id.webview
        ).post(NewCommonWebViewActivityJsCallbackAppInvokeShareRunnable(callback,shareParams))
    }
}
