package com.garlanex.app.main

import android.content.Intent
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.common.base.view.UnscrollViewPager
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.store.view.TabLayout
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
 * The main screen's tabs stand where the app's code places them (the industry tab third, the works tab
 * fourth): a signed-in user's tap on the works tab shows the works page.
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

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
    fun theWorksTabShowsTheWorksPage() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000076").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000076", AppServer.lastCode("13800000076")))
            .subscribeOn(Schedulers.io()).blockingFirst()

        // no tab list kept from an earlier start: the tabs are the server's
        SPUtils.getInstance().remove("main_tab")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        waitFor { tabs.tabCount > 0 }
        val works = (0 until tabs.tabCount).single {
            tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab).text.toString() == main.getString(R.string.main_tab_work)
        }
        tabs.getTabAt(works)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(works, main.findViewById<UnscrollViewPager>(R.id.vp_main).currentItem)
        // closed as the user leaves it: a main screen left open keeps hearing later tests' sign-ins on the app's bus
        screen.pause().stop().destroy()
    }

    @Test
    fun theTabAskedForByTheIntentIsShown() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000077").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000077", AppServer.lastCode("13800000077")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        SPUtils.getInstance().remove("main_tab")
        // as JumpUtil opens the works tab
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("bundle_indicator_index", 3).putExtra("bundle_indicator_name", "work")
        val screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = screen.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        waitFor { tabs.tabCount > 3 && tabs.selectedTabPosition == 3 }
        assertEquals(3, tabs.selectedTabPosition)
        assertEquals(3, main.findViewById<UnscrollViewPager>(R.id.vp_main).currentItem)
        // closed as the user leaves it: a main screen left open keeps hearing later tests' sign-ins on the app's bus
        screen.pause().stop().destroy()
    }

    @Test
    fun theIndustryTabShowsItsPageForASignedInUser() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000078").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000078", AppServer.lastCode("13800000078")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        SPUtils.getInstance().remove("main_tab")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        waitFor { tabs.tabCount > 2 }
        tabs.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        assertEquals(2, main.findViewById<UnscrollViewPager>(R.id.vp_main).currentItem)
        // closed as the user leaves it: a main screen left open keeps hearing later tests' sign-ins on the app's bus
        screen.pause().stop().destroy()
    }
}
