/*
 * Shows the share dialog kept on the activity, creating it on first use and reusing it afterwards.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.neteditor.ShareInfo
import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView

class ShareDialogRunnable(val activity: NewCommonWebViewActivity, val shareInfo: ShareInfo, val share: MakaShareView.ShareParams) : Runnable {
    override fun run() {
        if (null == activity.sharePop) {
            activity.sharePop = MakaShareDialog(activity, false, null)
        }
        // Channels, start listener and share data are set again on every run, so a reused dialog
        // reflects the latest request.
        activity.sharePop?.setShareChannels(shareInfo?.platforms)
        activity.sharePop?.setShareStartListener(ShareStartCallback(activity))
        activity.sharePop?.setShareInfo(share)
        activity.sharePop?.show()
    }
}
