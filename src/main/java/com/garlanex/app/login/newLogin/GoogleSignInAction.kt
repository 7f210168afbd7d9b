/*
 * Launches the client's sign-in intent from the host activity, so the result reaches the
 * activity's onActivityResult with request code 100.
 */
package com.garlanex.app.login.newLogin

import com.google.android.gms.auth.api.signin.GoogleSignInClient

class GoogleSignInAction(
    private val fragment: LoginFragmentPasswordNew,
    private val signInClient: GoogleSignInClient
) : () -> Unit {
    override fun invoke() {
        val signInIntent = signInClient.signInIntent
        fragment.requireActivity().startActivityForResult(signInIntent, 100)
    }
}
