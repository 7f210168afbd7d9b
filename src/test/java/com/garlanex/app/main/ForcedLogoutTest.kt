package com.garlanex.app.main

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.common.base.template.bean.MyProjectModel
import com.blankj.utilcode.util.SPUtils
import com.garlanex.app.JumpUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.login.newLogin.LoginActivity
import com.garlanex.app.presenter.login.UserManager
import com.garlanex.app.ui.own.SettingAllActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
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
    /** Signs [phone] in here, then on two other devices: the stand-in ends this session. */
    private fun signInThenTwiceElsewhere(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        signInElsewhere(phone)
        signInElsewhere(phone)
    }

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
        signInThenTwiceElsewhere(phone)

        SPUtils.getInstance().remove("main_tab")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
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
        // closed as the user leaves it: a main screen left open keeps hearing later tests' sign-ins on the app's bus
        screen.pause().stop().destroy()
    }

    /**
     * A work opened (as the works list opens one) after the session was ended elsewhere: the login check before
     * the editor says so, and either of its buttons signs out; 去登录 then opens the login.
     */
    @Test
    fun aWorkOpenedOnASessionEndedElsewhereSignsOutOnEitherButton() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        for ((phone, button) in listOf("13800000312" to DialogInterface.BUTTON_NEGATIVE,
                "13800000313" to DialogInterface.BUTTON_POSITIVE)) {
            signInThenTwiceElsewhere(phone)

            val works = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            JumpUtil().openProject(works, MyProjectModel().apply { workId = "W$phone" }, "我的作品", "", false, true)
            var dialog: android.app.AlertDialog? = null
            waitFor {
                dialog = ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().firstOrNull {
                    it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "登录状态已失效！会员账号最多同时登录2台设备~"
                }
                dialog != null
            }
            dialog!!.getButton(button).performClick()
            // the account is signed out on the io thread; the login opens after that, on the main thread
            waitFor { !repo.isLogin && (button != DialogInterface.BUTTON_POSITIVE || shadowOf(works).peekNextStartedActivity() != null) }
            assertFalse("still signed in after button $button", repo.isLogin)
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(LoginActivity::class.java.name, shadowOf(works).nextStartedActivity.component!!.className)
            }
            works.finish()
        }
    }

    /** 设置 → 退出登录 on a session the server has ended (its sign-out answers 40117): signed out all the same. */
    @Test
    fun signingOutInTheSettingsAfterTheSessionEndedElsewhereSignsOut() {
        val repo = DefaultUserRepo.getInstance()
        val phone = "13800000314"
        signInThenTwiceElsewhere(phone)

        val settings = Robolectric.buildActivity(SettingAllActivity::class.java).setup().visible()
        val logout = settings.get().findViewById<View>(R.id.logout)
        assertTrue(logout.isShown && logout.height > 0)
        logout.performClick()
        // the dialog's 退出登录 (its other button keeps the user signed in)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button2).performClick()
        waitFor { settings.get().isFinishing }
        assertTrue("the settings did not close", settings.get().isFinishing)
        assertFalse("still signed in", repo.isLogin || UserManager.isLogin())
        settings.pause().stop().destroy()
    }
}
