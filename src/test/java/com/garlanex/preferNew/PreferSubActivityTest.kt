package com.garlanex.preferNew

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.common.base.utils.FastClickUtil
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.main.MainActivity
import com.garlanex.app.store.ui.fragment.BottomCustomDialogFragment
import com.garlanex.app.util.prefs.AnalyticsConfig
import com.garlanex.store.ui.dialog.HomePopupGate
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The industry chosen on the preference page is the one the rest of the app reads: the page then counts it
 * as set, and the home's pop-ups are chosen for it. The main screen's preference pop-up saves what is picked
 * at its second step.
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

    private var main: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /**
     * As a start of the app: blankj's Utils and SPUtils keep, for the whole JVM, the application and the store of
     * the first test that used them, while each test has its own; the chosen industry is written through SPUtils
     * and read through Utils.getApp(), so both are pointed at this test's application. The pop-up's last showing
     * (FastClickUtil) was on an earlier test's clock, which starts again with each test: it is cleared too.
     */
    @Before
    fun statesOfThisStart() {
        Utils.init(RuntimeEnvironment.getApplication())
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        FastClickUtil::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun closeScreens() {
        // a main screen left open keeps hearing later tests' sign-ins on the app's bus
        main?.pause()?.stop()?.destroy()
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper and its clock (the pop-up is posted with a delay) until [condition] or 10 s. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun thePopUpsSecondStepSavesWhatWasPickedThere() {
        SampleApplication.getInstance().startAfterAgreement()
        // not the first start: its guide (HomeLeadDialog, shown once) was seen, and would otherwise race the pop-up
        AnalyticsConfig.putBoolean("key_app_first_open", true, "file_login_guide", false)
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000092").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000092", AppServer.lastCode("13800000092")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { this.main = it }.get()
        fun shown(tag: String) = (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog?.takeIf { it.isShowing }
        // the main screen offers a user without a preference the pop-up; its industry 教育 leads to the second step
        waitFor { (shown("BottomCustomDialogFragment")?.findViewById<RecyclerView>(R.id.rv_list)?.childCount ?: 0) > 1 }
        shown("BottomCustomDialogFragment")!!.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1)
            .findViewById<View>(R.id.cl_container).performClick()
        waitFor { (shown("BottomCustomGridDialogFragment")?.findViewById<RecyclerView>(R.id.rv_top_list)?.childCount ?: 0) > 1 }
        val step = shown("BottomCustomGridDialogFragment")!!
        val rows = step.findViewById<RecyclerView>(R.id.rv_top_list)
        // one cell in each row: 您关注哪些内容? (the industry's contents) and 您关注哪些行业? (its sub-industries)
        for ((row, word) in listOf(0 to "招生宣传", 1 to "培训")) {
            val grid = rows.getChildAt(row).findViewById<RecyclerView>(R.id.rv_top_list)
            val cell = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_content) }
                .single { it.text.toString() == word }
            assertTrue(cell.width > 0 && cell.height > 0)
            cell.performClick()
            ShadowLooper.idleMainLooper()
        }
        step.findViewById<View>(R.id.tv_next_step).performClick()
        // saved: the app then tells of it, and the server's list marks the industry and both picks
        waitFor { main.progressDialog?.isShowing == true }
        var saved = ""
        main.presenter!!.loadPreferenceList { BottomCustomDialogFragment().invokeWithFirstSelection(it) { ids -> saved = ids } }
        waitFor { saved.isNotEmpty() }
        assertEquals("2,21,211,22,201", saved)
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
