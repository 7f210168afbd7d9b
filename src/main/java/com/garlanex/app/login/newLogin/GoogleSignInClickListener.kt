/*
 * Opens the Google sign-in screen when the attached view is clicked. It starts the sign-in intent
 * from the host activity of LoginFragmentPhoneNew with request code 100, the same code that
 * LoginFragmentPhoneNew.onActivityResult checks for.
 */
package com.garlanex.app.login.newLogin

import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInClient

internal class GoogleSignInClickListener(
    private val loginFragment: LoginFragmentPhoneNew,
    private val googleSignInClient: GoogleSignInClient
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val signInIntent = googleSignInClient.signInIntent
        loginFragment.requireActivity()
            .startActivityForResult(signInIntent, 100)
    }

}
