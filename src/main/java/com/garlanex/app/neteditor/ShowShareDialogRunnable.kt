/*
 * Creates the activity's MakaShareDialog on first use and reuses it afterwards. On every run it
 * sets channels from ShareInfo.platforms, a start listener, and the share params, then shows the
 * dialog. Reapplying each run keeps a reused dialog from showing settings left over from an
 * earlier share.
 */
package com.garlanex.app.neteditor

import com.garlanex.app.presenter.homepage.MakaShareDialog
import com.garlanex.app.presenter.homepage.MakaShareView

class ShowShareDialogRunnable(val parent: ShareDialogBlock, val share: MakaShareView.ShareParams) : Runnable {
    override fun run() {
        if (parent.jsCallback.activity.sharePop == null) {
            parent.jsCallback.activity.sharePop = MakaShareDialog(parent.jsCallback.activity, false, null)
        }
        parent?.jsCallback?.activity?.sharePop?.setShareChannels(parent.info.platforms)
        parent?.jsCallback?.activity?.sharePop?.setShareStartListener(EnableFloatViewOnShare(this))
        parent?.jsCallback?.activity?.sharePop?.setShareInfo(share)
        parent?.jsCallback?.activity?.sharePop?.show()
    }
}
