/*
 * Forwards login requests from an activity to a replaceable handler; openLogin passes an empty
 * success callback to openLoginWithCallback.
 */
package com.garlanex.user

import androidx.fragment.app.FragmentActivity

object LoginProvider {
    /**
     * android 平台的 activity
     */
    @JvmStatic
    fun openLogin(context: FragmentActivity, from: String) {
        openLoginWithCallback(context, from) {}
    }

    /**
     * android 平台的 activity
     */
    @JvmStatic
    fun openLoginWithCallback(context: FragmentActivity, from: String, loginSuccess: () -> Unit) {
        // If loginHandler is still null, the call is silently skipped and loginSuccess never runs.
        loginHandler?.invoke(context, from, loginSuccess)
    }

    var loginHandler: ((FragmentActivity, String, () -> Unit) -> Unit)? = null
}
