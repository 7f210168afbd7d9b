/*
 * Posted to the webview by the share block, so it runs on the UI thread; it fills the activity's
 * sharePop field before reusing it, then configures and shows that dialog.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView

/**
 * Shows the activity's share dialog (created once, then reused) with the page's share params.
 */
internal class NewCommonWebViewActivityJsCallbackAppInvokeShareRunnable(
    private val callback: NewCommonWebViewActivity.JsCallback,
    private val shareParams: MakaShareView.ShareParams
) : Runnable {
    override fun run() {
        val activity = callback.activity
        if (activity.sharePop == null) {
            activity.sharePop = MakaShareDialog(activity, false, null)
        }
        // The listener and params are set again on each run, so a reused dialog shows this page's
        // share.
        activity.sharePop?.setShareStartListener(ShareStartCallback(activity))
        activity.sharePop?.setShareInfo(shareParams)
        activity.sharePop?.show()
    }
}
