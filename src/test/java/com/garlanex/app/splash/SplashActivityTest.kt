/*
 * Tests the splash screen with Robolectric against a local AppServer that is started once for the
 * class. Users sign in through DefaultUserRepo's own code-and-login calls, so the screens read a
 * real session. The repo is a singleton shared by all tests, so each test sets up the sign-in
 * state it needs before it launches anything. launchAndAgree plays the clock past the splash's
 * wait, taps agree in the consent dialog, and polls for the next activity started. The coupon test
 * skips the dialog by recording the agreement first, and it seeds a cached splash ad so that
 * tapping the picture runs the coupon claim.
 */
package com.garlanex.app.splash

import android.content.Intent
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.H5VipActivity
import com.garlanex.app.util.prefs.PreferenceStore
import com.common.core.storage.LocalStore
import com.garlanex.store.ui.dialog.DialogCoupon
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import com.garlanex.app.login.newLogin.LoginActivity
import com.garlanex.app.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/**
 * The app's start from its launcher: the splash waits for the A/B answer (at most 3 s), asks for the privacy
 * consent on the first launch, then opens the main screen for a signed-in user (its tabs are the server's tab
 * list) or the login for a guest.
 */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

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
     * Polls the condition every 20 ms for up to 10 s of wall time, idling the main looper between
     * checks so that callbacks posted by background answers run. On timeout it returns without
     * failing, so the caller's next assertion or `!!` is what reports the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The splash, consent given in its dialog; returns the screen it opens next. */
    private fun launchAndAgree(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the looper's clock by 3 s so that the splash's wait for the A/B answer ends and
        // the consent dialog is added.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // single() fails if the dialog is missing or was added twice.
        val consent = splash.supportFragmentManager.fragments.filterIsInstance<PrivateProtocolDialogFragment>().single()
        consent.requireView().findViewById<android.view.View>(R.id.tv_agree).performClick()
        ShadowLooper.idleMainLooper()
        var next: Intent? = null
        waitFor {
            // Each read removes the intent it returns, so a started intent without a component is
            // dropped, and polling goes on until an intent names a class.
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next?.component != null
        }
        // Throws if nothing with a component started within the 10 s.
        return next!!
    }

    @Test
    fun aSignedInUserGetsTheMainScreenWithTheServersTabsAfterTheConsent() {
        val repo = DefaultUserRepo.getInstance()
        // Asks the server for a code, then logs in with the last code the server recorded for that
        // number. blockingFirst on the io scheduler holds the test until the session exists.
        repo.sendVerificationCode("login", "13800000008").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000008", AppServer.lastCode("13800000008")))
            .subscribeOn(Schedulers.io()).blockingFirst()

        val next = launchAndAgree()
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Builds the main screen from the captured intent so it receives whatever extras the
        // splash put on it.
        val screen = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val main = screen.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // The tabs are filled only after the server's tab list arrives.
        waitFor { tabs.tabCount > 0 }
        // the stand-in's tab list: 首页, 会员, 行业, 作品, 数据, 我的
        assertEquals(6, tabs.tabCount)
        // Index 4 is the fifth tab. Its label is in the custom view's tv_tab, not in the tab's own
        // text.
        assertEquals("数据", tabs.getTabAt(4)!!.customView!!.findViewById<android.widget.TextView>(R.id.tv_tab).text.toString())
        // closed as the user leaves it: a main screen left open keeps hearing later tests' sign-ins on the app's bus
        screen.pause().stop().destroy()
    }

    @Test
    fun aGuestGetsTheLoginAfterTheConsent() {
        // Clears any session that another test left in the shared repo, so the splash sees a
        // guest.
        DefaultUserRepo.getInstance().logout(true).subscribeOn(Schedulers.io()).blockingFirst()
        val next = launchAndAgree()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Passes when the login screen gets through create, start and resume without throwing.
        assertNotNull(Robolectric.buildActivity(LoginActivity::class.java, next).setup().get())
    }

    @Test
    fun aCouponAdClaimsItsCouponAndOpensTheVipPageWithIt() {
        val repo = DefaultUserRepo.getInstance()
        // Signs in with its own number, so no state is shared with the first test's user.
        repo.sendVerificationCode("login", "13800000018").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000018", AppServer.lastCode("13800000018")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val app = RuntimeEnvironment.getApplication() as SampleApplication
        // The consent dialog is not tapped here, so the services are started and the agreement
        // flag is set directly, the way agreeing would leave them.
        app.startAfterAgreement()
        PreferenceStore.putBoolean(app, "is_agree_protocol", true)
        // the splash ad the home page kept for the next start, its picture fetched
        val now = System.currentTimeMillis() / 1000
        LocalStore.put(app, "splash_resource_data", JSONObject().put("image", "https://img.example/ad.png")
            .put("click_type", "coupon_code").put("click_content", "VIP20")
            .put("start_time", now - 60).put("end_time", now + 3600).toString())
        // The key is the image URL itself and the value is a local path. That pairing is what
        // marks the picture as already downloaded.
        LocalStore.put(app, "https://img.example/ad.png", "/tmp/ad.png")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<android.view.View>(R.id.splashImage).performClick()
        var vip: Intent? = null
        waitFor {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // Other started activities are popped and ignored until the VIP page's intent appears.
            if (next?.component?.className == H5VipActivity::class.java.name) vip = next
            vip != null
        }
        // The URL is passed as the failure message so that a mismatch shows it.
        assertTrue(vip!!.getStringExtra("url")!!, vip!!.getStringExtra("url")!!.contains("couponCode=VIP20"))
        // Reads the user's VIP coupons straight from the server with the token, which shows the
        // claim was stored and did not only end up in the URL.
        val mine = OkHttpClient().newCall(Request.Builder().url(AppServer.baseUrl() + "/user_coupons/vip")
            .header("token", repo.getToken()!!).build()).execute().body()!!.string()
        assertTrue(mine, mine.contains("VIP20"))

        // the VIP page's bridge openCouponDialog: the new-user coupon not claimed yet
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A bare AppCompatActivity stands in for the VIP page as the dialog's host. The dialog is
        // added only after the server answers, hence the wait by tag.
        DialogCoupon.getCoupon(page, "splash")
        waitFor { page.supportFragmentManager.findFragmentByTag("DialogCoupon") != null }
        val dialog = page.supportFragmentManager.findFragmentByTag("DialogCoupon") as DialogFragment
        assertEquals("新人会员券", dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
