/*
 * An RxJava Action whose run opens login for the activity, passing an empty string.
 */
package com.garlanex.app.neteditor

import com.garlanex.user.LoginProvider
import io.reactivex.functions.Action

class OpenLoginAction(val activity: NetEditorActivity) : Action {

    override fun run() {
        LoginProvider.openLogin(activity, "")
    }
}
