/*
 * Signs in on LoginActivity through its LoginViewModel against AppServer, which is started once
 * for the class. A code is sent, a wrong code is tried, then the code the server recorded; the
 * user repository is checked after each attempt.
 */
package com.garlanex.app.login.newLogin

import androidx.lifecycle.ViewModelProvider
import com.garlanex.app.SampleApplication
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * Signing in on the login screen with the phone and the code that the stand-in server sent to it; a wrong code
 * leaves the user signed out.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            AppServer.stop()
        }
    }

    /**
     * Polls for up to 10 s, running the main looper each round. It returns quietly on timeout and
     * leaves the failure to the asserts that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun thePhoneAndItsCodeSignInAndAWrongCodeDoesNot() {
        // the login follows the splash, where the user agreed to the privacy terms
        SampleApplication.getInstance().startAfterAgreement()
        // Signing out first keeps a session from an earlier test in this JVM from deciding the
        // result.
        DefaultUserRepo.getInstance().logout(true).subscribeOn(Schedulers.io()).blockingFirst()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With the activity as owner, the provider returns the same view model the screen itself
        // uses.
        val viewModel = ViewModelProvider(activity).get(LoginViewModel::class.java)
        var result: Int? = null
        viewModel.loginSuccessCallback = { result = it }
        var sent: Boolean? = null
        viewModel.sendVerifyCode("13800000009") { sent = it }
        waitFor { sent != null }
        assertEquals(true, sent)

        // Prefixing 0000 makes a code that cannot match, and the callback reports -1 for it.
        viewModel.loginWithVerifyCode("13800000009", "0000" + AppServer.lastCode("13800000009"))
        waitFor { result != null }
        assertEquals(-1, result)
        assertFalse(DefaultUserRepo.getInstance().isLogin)

        // Reset so that the wait below sees the second callback, not the first.
        result = null
        viewModel.loginWithVerifyCode("13800000009", AppServer.lastCode("13800000009"))
        waitFor { result != null }
        assertEquals(0, result)
        assertTrue(DefaultUserRepo.getInstance().isLogin)
    }
}
