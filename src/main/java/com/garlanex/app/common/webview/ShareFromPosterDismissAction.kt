/*
 * A no-argument callback that dismisses the LoadingDialog it was built with.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.util.LoadingDialog

internal class ShareFromPosterDismissAction(private val dialogUtil: LoadingDialog) :
    () -> Unit {

    override fun invoke() {
        this.dialogUtil.dismiss()
    }

}
