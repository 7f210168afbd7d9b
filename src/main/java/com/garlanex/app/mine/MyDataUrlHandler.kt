/*
 * Receives the data page URL from the presenter and opens it in a web view started from the
 * listener's fragment activity.
 */
package com.garlanex.app.mine

import com.garlanex.app.common.webview.NewCommonWebViewActivity

internal class MyDataUrlHandler(private val listener: MyDataClickListener) : (String) -> Unit {
    override fun invoke(it: String) {
        NewCommonWebViewActivity.open(
            listener.fragment.requireActivity(),
            it,
            ""
        )
    }
}
