package com.garlanex.store.ui.home

import androidx.appcompat.app.AppCompatActivity
import com.common.base.MakaLogManagerNew
import com.garlanex.store.HomeActivityConfigInfo
import com.garlanex.store.ui.dialog.CommonActivityDialog
import com.garlanex.store.ui.floor.FloorNewFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The store home's activity of the day: a signed-in user's pull to refresh on a channel page asks the stand-in
 * for it, and the popup offers the first coupon of the catalog that the user has not claimed.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityPopupTest {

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
    fun aSignedInUserIsOfferedAnUnclaimedCoupon() {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000091").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000091", AppServer.lastCode("13800000091")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val home = HomeContainerFragmentNewOne()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()

        fun channel() = home.childFragmentManager.fragments.filterIsInstance<HomeNewChannelFragment>().firstOrNull()
        fun popup() = channel()?.childFragmentManager?.fragments?.filterIsInstance<CommonActivityDialog>()?.firstOrNull()
        // the page's first load (its floors) is done
        waitFor { channel()?.childFragmentManager?.fragments?.any { it is FloorNewFragment } == true }
        // the page's pull to refresh
        channel()!!.refresh()
        waitFor { popup() != null }

        val config = popup()!!.requireArguments().getSerializable("homeActivityConfigInfo") as HomeActivityConfigInfo
        // the catalog's first coupon, which a new account has not claimed
        assertEquals("WELCOME10", config.home_dialog?.coupon_code)
    }
}
