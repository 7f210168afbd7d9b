package com.garlanex.app.login.newLogin

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.common.base.router.services.webview.JumpProvider

/**
 * A link in the agreement texts (user agreement, privacy policy): a tap opens its page in the app's web page,
 * titled with the agreement's name.
 */
class CustomUrlSpan(private val url: String, private val title: String) : ClickableSpan() {

    override fun onClick(widget: View) {
        val activity = widget.context as? Activity ?: return
        ARouter.getInstance().navigation(JumpProvider::class.java)
            ?.openWebPageWithExtras(activity, title, url, false, null, null)
    }
}
