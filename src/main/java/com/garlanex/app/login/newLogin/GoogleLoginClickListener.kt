/*
 * On click, posts LoginPage.GOOGLE to the fragment's view model, and observers see it on a later
 * main-thread pass.
 */
package com.garlanex.app.login.newLogin

import android.view.View

class GoogleLoginClickListener(private val fragment: LoginFragmentPasswordNew) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.loginPage.postValue(LoginPage.GOOGLE)
    }

}
