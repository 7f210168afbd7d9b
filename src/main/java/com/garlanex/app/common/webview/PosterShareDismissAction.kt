/*
 * A no-argument function object that dismisses the given LoadingDialog whenever invoked.
 */
package com.garlanex.app.common.webview

import com.garlanex.app.util.LoadingDialog

internal class PosterShareDismissAction(val dialogUtil: LoadingDialog) :
    () -> Unit {
    override fun invoke() {
        dialogUtil.dismiss()
    }
}
