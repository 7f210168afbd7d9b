/*
 * Hosts OldMineFragment in a bare AppCompatActivity, with the AppServer started once for the
 * class, and checks four paths. The data entry and the payment entry each start a web activity
 * whose url extra is asserted. A VIP bought through the server's order API must show on the card
 * after a refresh event and a resume. The card must fill again after detach and attach rebuild the
 * fragment's view. Each test first calls signIn with its own phone, and waitFor polls while idling
 * the main looper between tries.
 */
package com.garlanex.app.mine

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.base.VipRefreshEvent
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.user.data.user.UserRepo
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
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

/**
 * The mine tab (hosted by an AppCompat screen, as MainActivity is): its "数据" entry opens the signed-in user's data
 * overview in the web container, 收款信息 the receipt page, and its card shows a VIP once bought.
 */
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
        val repo = signIn("13800000009")

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = OldMineFragment()
        // commitNow attaches the fragment synchronously, so requireView works at once; the idle
        // then runs whatever the fragment posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        fragment.requireView().findViewById<android.view.View>(R.id.tvMyData).performClick()
        ShadowLooper.idleMainLooper()

        // Takes the intent that the click queued on the application's shadow; it is null if
        // nothing was started.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(NewCommonWebViewActivity::class.java.name, next.component!!.className)
        val url = next.getStringExtra("url")!!
        // The expected url carries the path, then uid and token from the repo in that order, so a
        // change in parameter order fails the check.
        assertTrue(url, url.contains("nwap/dataAnalysis?uid=" + repo.loginUid + "&token=" + repo.getToken()))
    }

    @Test
    fun thePaymentInfoEntryOpensTheReceiptManagementPage() {
        val repo = signIn("13800000019")
        // visible() attaches the window so views get measured and laid out, which the size checks
        // below need; the first test only clicks and skips it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        val fragment = OldMineFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        val payment = fragment.requireView().findViewById<TextView>(R.id.tv_payment)
        assertEquals(android.view.View.VISIBLE, payment.visibility)
        // 收款信息 reads whole: its lines within the view, the view within its row
        assertTrue(payment.height > 0 && payment.layout.height + payment.totalPaddingTop + payment.totalPaddingBottom <= payment.height)
        // top and bottom are relative to the parent, so this keeps the view inside its row's
        // height.
        assertTrue(payment.top >= 0 && payment.bottom <= (payment.parent as android.view.View).height)
        payment.performClick()
        ShadowLooper.idleMainLooper()
        val url = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url")!!
        assertTrue(url, url.contains("mk-store-7/receiptmanagement"))
    }

    @Test
    fun aBoughtVipShowsOnTheCardWhenTheTabShowsAgain() {
        val repo = signIn("13800000391")
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible()
        val fragment = OldMineFragment()
        page.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The same TextView is read on each poll; it stays empty until the profile has been bound.
        val uid = fragment.requireView().findViewById<TextView>(R.id.tv_uid)
        waitFor { uid.text.isNotEmpty() }
        // never a member: the card offers the trial
        assertEquals("开通会员 所有模板免费用", uid.text.toString())
        assertEquals("免费试用", fragment.requireView().findViewById<TextView>(R.id.tv_open_vip_page).text.toString())

        // the VIP page's order for the yearly senior package (catalog vipPackages 2), paid by the test's own call
        val order = OkHttpClient().newCall(Request.Builder().url(AppServer.baseUrl() + "/api/v1/users/" + repo.loginUid + "/orders")
            .header("token", repo.getToken()!!).post(FormBody.Builder().add("customer_vip_package_id", "2").build())
            .build()).execute().body()!!.string()
        // The reply's data.order_id is handed to markOrderPaid, and the test requires its true
        // result before going on.
        assertTrue(AppServer.markOrderPaid(JSONObject(order).getJSONObject("data").getString("order_id")))
        // memberPurchaseSuccess, then the tab shown again
        CoreEventBus.getInstance().post(VipRefreshEvent())
        // The pause and resume give the fragment a fresh resume after the refresh event has been
        // posted.
        page.pause().resume()
        waitFor { uid.text.endsWith("到期") }
        // Only the prefix and the expiry suffix are checked, not the date between them. The ll_vip
        // row must then be hidden.
        assertTrue(uid.text.toString(), uid.text.startsWith("高级会员 ") && uid.text.endsWith(" 到期"))
        assertEquals(android.view.View.GONE, fragment.requireView().findViewById<android.view.View>(R.id.ll_vip).visibility)
        // Takes the activity through pause, stop and destroy before the test ends.
        page.pause().stop().destroy()
    }

    @Test
    fun theRebuiltViewOfTheTabShowsTheUserAgain() {
        signIn("13800000392")
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible()
        val fragment = OldMineFragment()
        val fragments = page.get().supportFragmentManager
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first view must be filled before it is torn down.
        waitFor { fragment.requireView().findViewById<TextView>(R.id.tv_uid).text.isNotEmpty() }

        // the main screen's pager built anew (its adapter detaches and attaches the kept fragment): onCreate does not run again
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        // Looked up after attach, because detach destroys the old view hierarchy and attach
        // inflates a new one; a reference to the old label would never change.
        val uid = fragment.requireView().findViewById<TextView>(R.id.tv_uid)
        page.pause().resume()
        waitFor { uid.text.isNotEmpty() }
        // The rebuilt view must be refilled with the never-member text, even though the fragment
        // instance was kept.
        assertEquals("开通会员 所有模板免费用", uid.text.toString())
        page.pause().stop().destroy()
    }

    /**
     * Polls in 20 ms steps for up to 10 s, idling the main looper each time; a timeout is left for
     * the next assertion to catch.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The privacy consent given, as on the splash (the app starts its services), then an SMS sign-in. */
    private fun signIn(phone: String): UserRepo {
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        // Blocking on the io scheduler means the repo singleton holds the session when signIn
        // returns; the code is the server's last one for this phone.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        return repo
    }
}
