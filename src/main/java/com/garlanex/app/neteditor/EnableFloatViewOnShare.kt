/*
 * When the share dialog starts a share, it sets the activity's needFloatViewEveBridge flag to
 * true.
 */
package com.garlanex.app.neteditor

import com.garlanex.app.presenter.homepage.MakaShareDialog

class EnableFloatViewOnShare(val runnable: ShowShareDialogRunnable) : MakaShareDialog.ShareStartListener {
    override fun startShare() {
        runnable.parent.jsCallback.activity.needFloatViewEveBridge = true
    }
}
