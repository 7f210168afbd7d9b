package com.garlanex.app.mine

import androidx.appcompat.app.AppCompatActivity
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/** The mine tab's "数据" entry (hosted by an AppCompat screen, as MainActivity is) opens the signed-in user's data overview in the web container. */
@RunWith(RobolectricTestRunner::class)
class OldMineFragmentTest {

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

    @Test
    fun myDataOpensTheUsersDataOverview() {
        // the privacy consent given, as on the splash: the app starts its services (event log, ...)
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000009").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000009", AppServer.lastCode("13800000009")))
            .subscribeOn(Schedulers.io()).blockingFirst()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = OldMineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        fragment.requireView().findViewById<android.view.View>(R.id.tvMyData).performClick()
        ShadowLooper.idleMainLooper()

        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewCommonWebViewActivity::class.java.name, next.component!!.className)
        val url = next.getStringExtra("url")!!
        assertTrue(url, url.contains("nwap/dataAnalysis?uid=" + repo.loginUid + "&token=" + repo.getToken()))
    }

    @Test
    fun thePaymentInfoEntryOpensTheReceiptManagementPage() {
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000019").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000019", AppServer.lastCode("13800000019")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = OldMineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        val payment = fragment.requireView().findViewById<android.view.View>(R.id.tv_payment)
        assertEquals(android.view.View.VISIBLE, payment.visibility)
        payment.performClick()
        ShadowLooper.idleMainLooper()
        val url = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url")!!
        assertTrue(url, url.contains("mk-store-7/receiptmanagement"))
    }
}
