/*
 * Checks the home trial-offer dialog on Robolectric against the AppServer that the companion
 * object starts once for the class. claimAs signs a phone in, can grant it a senior VIP with an
 * end time, shows the dialog in a bare AppCompatActivity and clicks the trial image. The tests
 * then poll with waitFor. A never-VIP user must reach the VIP web page, a user whose VIP has ended
 * gets a toast and no page, and the close button must show its drawable and remove the dialog.
 */
package com.garlanex.app.member

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.common.webview.H5VipActivity
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.AppServer

/**
 * The main screen's trial offer (HomeLeadDialog, as StartupRunnable shows it): a user who never had VIP is led on to
 * the VIP page; one who had it is told the trial was used.
 */
@RunWith(RobolectricTestRunner::class)
class HomeLeadDialogTest {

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
     * Polls every 20 ms for up to 10 s and idles the main looper each round, so work posted back
     * from background threads can run. On timeout it returns quietly and the assertion after it
     * fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Signs the user in, shows the offer and taps 领取高级会员试用; returns the dialog. */
    private fun claimAs(phone: String, vipEndedAt: Long?): HomeLeadDialog {
        val repo = DefaultUserRepo.getInstance()
        // Both requests run on the io scheduler and block until their first emission, so the
        // session exists before the dialog does. The code sent is the one the server last issued
        // for this phone.
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // The uid is known only after login; the end time is in epoch seconds, as the caller's
        // currentTimeMillis / 1000 shows.
        vipEndedAt?.let { AppServer.grantVip(repo.loginUid!!, "senior", it) }
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        val dialog = HomeLeadDialog()
        dialog.show(main.supportFragmentManager, "HomeLeadDialog")
        // Runs the pending show transaction so that the fragment's view exists for requireView.
        ShadowLooper.idleMainLooper()
        val claim = dialog.requireView().findViewById<View>(R.id.iv_try_senior)
        // The trial image must have a real laid-out size before it is clicked.
        assertTrue(claim.width > 0 && claim.height > 0)
        claim.performClick()
        return dialog
    }

    @Test
    fun theTrialLeadsToTheVipPageUntilTheUserHadVip() {
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        claimAs("13800000393", null)
        waitFor { app.peekNextStartedActivity() != null }
        val page = app.nextStartedActivity
        assertEquals(H5VipActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url")!!, page.getStringExtra("url")!!.contains("forward_event_id=home_dialog_trial"))

        // a VIP that ran out yesterday: the trial is used
        val dialog = claimAs("13800000394", System.currentTimeMillis() / 1000 - 86400)
        // Here the end is now minus 86400 s, one day back. The wait ends once the dialog is
        // dismissing or has no Dialog. nextStartedActivity is then null because the first page was
        // already taken off the queue and none followed it.
        waitFor { dialog.isRemoving || dialog.dialog == null }
        assertEquals("抱歉，你已经使用过高级会员，无法参与试用活动", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun theCloseButtonShowsItsMarkAndClosesTheOffer() {
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        HomeLeadDialog.create().show(main.supportFragmentManager, "HomeLeadDialog")
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.findFragmentByTag("HomeLeadDialog") as HomeLeadDialog
        val close = dialog.requireView().findViewById<ImageView>(R.id.iv_dialog_close)
        assertEquals(R.drawable.team_close_shape, shadowOf(close.drawable).createdFromResId)
        assertTrue(close.width > 0 && close.height > 0)
        close.performClick()
        ShadowLooper.idleMainLooper()
        // Once the click's work has run, the tag no longer resolves, so the fragment was removed.
        assertNull(main.supportFragmentManager.findFragmentByTag("HomeLeadDialog"))
    }
}
