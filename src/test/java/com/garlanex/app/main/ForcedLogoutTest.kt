package com.garlanex.app.main

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.SPUtils
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.login.newLogin.LoginActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * A session the server has ended (the account signed in on two more devices: 40117) is dropped on the main
 * screen: the user is told why, is signed out and the dialog's button opens the login.
 */
@RunWith(RobolectricTestRunner::class)
class ForcedLogoutTest {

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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Signs the phone in elsewhere, as another device would. */
    private fun signInElsewhere(phone: String) {
        DefaultUserRepo.getInstance().sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        val c = URL(AppServer.baseUrl() + "/api/v1/sessions").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use {
            it.write("""{"source":"verifycode","phone":"$phone","code":"${AppServer.lastCode(phone)}"}""".toByteArray())
        }
        assertEquals(200, c.responseCode)
        c.inputStream.close()
    }

    @Test
    fun aSessionEndedElsewhereSignsOutAndOpensTheLogin() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        val phone = "13800000311"
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        signInElsewhere(phone)
        signInElsewhere(phone)

        SPUtils.getInstance().remove("main_tab")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var dialog: AlertDialog? = null
        waitFor {
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull {
                it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == main.getString(R.string.main_session_replaced)
            }
            dialog != null && !repo.isLogin
        }
        assertFalse("still signed in", repo.isLogin)
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
