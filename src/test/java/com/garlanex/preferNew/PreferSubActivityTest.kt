package com.garlanex.preferNew

import com.garlanex.store.ui.dialog.HomePopupGate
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The industry chosen on the preference page is the one the rest of the app reads: the page then counts it
 * as set, and the home's pop-ups are chosen for it.
 */
@RunWith(RobolectricTestRunner::class)
class PreferSubActivityTest {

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
    fun theChosenIndustryIsReadBackAsTheUsersPreference() {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000091").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000091", AppServer.lastCode("13800000091")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        PreferSubActivity.postPreferToServer("2", "教育")
        val end = System.currentTimeMillis() + 10_000
        while (!PreferSubActivity.hasPreference() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue("the chosen industry is not seen as set", PreferSubActivity.hasPreference())
        assertEquals(2, HomePopupGate.getChannel())
    }
}
