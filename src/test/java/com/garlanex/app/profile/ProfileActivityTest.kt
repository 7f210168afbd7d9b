package com.garlanex.app.profile

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.account.profile.activity.ModifyDataActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * Editing the nickname from the profile screen: the profile opens the edit screen for a result, the edit
 * screen saves the name to the account and hands it back, and the profile shows it.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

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

    @Test
    fun theEditedNicknameComesBackToTheProfile() {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000072").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000072", AppServer.lastCode("13800000072")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // the mine tab, where the profile is opened from, has loaded the signed-in user
        repo.loginUserObservable.subscribeOn(Schedulers.io()).blockingFirst()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        val name = profile.findViewById<TextView>(R.id.tv_name)
        waitFor { name.text.isNotEmpty() }

        profile.findViewById<android.view.View>(R.id.rl_name).performClick()
        val request = shadowOf(profile).nextStartedActivityForResult
        assertEquals(ModifyDataActivity::class.java.name, request.intent.component!!.className)
        val edit = Robolectric.buildActivity(ModifyDataActivity::class.java, request.intent).setup().get()
        edit.findViewById<EditText>(R.id.mEditValue).setText("小明")
        edit.findViewById<android.view.View>(R.id.tv_toolbar_right_text).performClick()
        waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("小明", name.text.toString())
    }
}
