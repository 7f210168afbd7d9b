/*
 * RxJava Action that calls LoginProvider.openLogin for the activity with an empty string argument.
 */
package com.garlanex.app.common.webview

import com.garlanex.user.LoginProvider
import io.reactivex.functions.Action

class OpenLoginAction(val activity: NewCommonWebViewActivity) : Action {
    override fun run() {
        LoginProvider.openLogin(activity, "")
    }
}
