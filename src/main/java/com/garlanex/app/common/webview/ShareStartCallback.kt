/*
 * Sets needFloatViewEveBridge to true on the activity when the share dialog reports that sharing
 * has started.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.presenter.homepage.MakaShareDialog

class ShareStartCallback(val activity: NewCommonWebViewActivity) : MakaShareDialog.ShareStartListener {
    override fun startShare() {
        activity.needFloatViewEveBridge = true
    }
}
