/*
 * Drives two dialog flows on a bare AppCompatActivity against AppServer, which runs once for the
 * whole class. Each test opens a dialog through its static entry point (HomePopupGate.show or
 * DialogCoupon.getCoupon). It then polls with waitFor until answers from the server have reached
 * the fragment manager, and finds each dialog by its tag. The coupon test signs in first through
 * DefaultUserRepo, so the claim runs for a signed-in account.
 */
package com.garlanex.store.ui.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.garlanex.app.SampleApplication
import com.garlanex.store.R
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The course popup as HomePopupGate opens it after sharing a work: the stand-in's ad for the page offers the
 * phone form, and a phone left there is taken by the server, which the success dialog confirms. The coupon popup:
 * a claimed coupon's success dialog.
 */
@RunWith(RobolectricTestRunner::class)
class CoursePopupTest {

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
     * Polls every 20 ms for at most 10 s, draining the main looper each round so that results
     * posted to the main thread can run; it returns quietly on timeout, so the assertion after it
     * is what reports a failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aPhoneLeftInThePopupIsTaken() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the popup.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HomePopupGate.show(activity, activity.supportFragmentManager, "work_share_page")
        // Runs anything the show call posted before the lookup; if no fragment has that tag, the
        // cast on the next line throws instead of returning null.
        ShadowLooper.idleMainLooper()
        val popup = activity.supportFragmentManager.findFragmentByTag("work_share_page") as DialogWechatDiversion
        // The form view is taken once and checked again after the wait; it is the same view
        // instance.
        val form = popup.requireView().findViewById<View>(R.id.ll_ab_phone_number)
        // the ad's answer sets the way to claim (the layouts all show until then)
        waitFor { popup.requireView().findViewById<View>(R.id.ll_ab_qr_code).visibility == View.GONE }
        // Once the QR layout is gone, the phone form must be the layout left showing.
        assertEquals(View.VISIBLE, form.visibility)

        // The number must be in the field before tvShare is clicked, since the click is what sends
        // it.
        popup.requireView().findViewById<EditText>(R.id.et_input_phone_number).setText("13800000081")
        popup.requireView().findViewById<View>(R.id.tvShare).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("DialogWeChatSuccess") != null }
        // The lookup is repeated because waitFor does not fail on timeout; this gives the message.
        assertNotNull("no success dialog", activity.supportFragmentManager.findFragmentByTag("DialogWeChatSuccess"))
    }

    @Test
    fun theClaimedNewUserCouponShowsItsAmountCountdownUseAndClose() {
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        // The code must be sent first, because AppServer.lastCode on the next line reads the code
        // for that number; blockingFirst holds the test until the first result, while subscribeOn
        // moves the work to the io scheduler.
        repo.sendVerificationCode("login", "13800000395").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000395", AppServer.lastCode("13800000395")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // visible() attaches the window, so views are laid out and the size checks below can see a
        // non-zero width and height.
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        // as the VIP page's bridge openCouponDialog: the new-user coupon (catalog WELCOME10, 10 yuan)
        DialogCoupon.getCoupon(page, "vip_page")
        waitFor { page.supportFragmentManager.findFragmentByTag("DialogCoupon") != null }
        // One more drain after the dialog appears lets its view finish laying out before its size
        // is read.
        ShadowLooper.idleMainLooper()
        val claim = (page.supportFragmentManager.findFragmentByTag("DialogCoupon") as DialogFragment).requireView()
            .findViewById<View>(R.id.iv_confirm)
        // A view that is present but not laid out would have a zero size; this checks that the
        // claim button can really be tapped.
        assertTrue(claim.width > 0 && claim.height > 0)
        claim.performClick()
        waitFor { page.supportFragmentManager.findFragmentByTag("DialogCouponSuccess") != null }
        ShadowLooper.idleMainLooper()

        val success = (page.supportFragmentManager.findFragmentByTag("DialogCouponSuccess") as DialogFragment).requireView()
        assertEquals("10元", success.findViewById<TextView>(R.id.tv_count).text.toString())
        assertEquals("新人会员券", success.findViewById<TextView>(R.id.tv_desc).text.toString())
        assertTrue(success.findViewById<TextView>(R.id.tv_timer).text.endsWith("后即将失效"))
        // The resource entry name is the assertion message, so a failure names the view that has
        // no size.
        for (id in intArrayOf(R.id.tv_count, R.id.tv_desc, R.id.tv_timer, R.id.iv_bg_top, R.id.iv_bg_bottom)) {
            val view = success.findViewById<View>(id)
            assertTrue(view.resources.getResourceEntryName(id), view.width > 0 && view.height > 0)
        }
        success.findViewById<View>(R.id.iv_bg_bottom).performClick()
        // Running the looper lets the dismiss that the click triggers take effect before the tag
        // lookup.
        ShadowLooper.idleMainLooper()
        assertNull(page.supportFragmentManager.findFragmentByTag("DialogCouponSuccess"))
    }
}
