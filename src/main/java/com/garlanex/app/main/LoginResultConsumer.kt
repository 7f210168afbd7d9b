/*
 * Reacts to each login result by having the main activity's presenter reload the login
 * classification and then the works top entries.
 */
package com.garlanex.app.main

import com.garlanex.app.login.newLogin.LoginResult
import io.reactivex.functions.Consumer

class LoginResultConsumer(private val mainActivity: MainActivity) : Consumer<LoginResult> {

    @Throws(Exception::class)
    override fun accept(result: LoginResult) {
        mainActivity.presenter?.loadLoginClassification(LoginClassificationCallback(mainActivity))
        mainActivity.presenter?.loadWorksTopEntries {}
    }
}
