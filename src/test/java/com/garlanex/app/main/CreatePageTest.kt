/*
 * Signs a phone in against AppServer, opens MainActivity, taps its add button and follows the
 * create page through to a new work. The started helper waits for a given activity's intent. The
 * test then listens on CoreEventBus for the CreateWorkResult that the main screen posts after a
 * blank size is tapped, and checks the editor address. The main screen is destroyed at the end so
 * that it stops answering bus events in later tests.
 */
package com.garlanex.app.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.common.base.utils.ACache
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.h5editor.ui.fragment.HomeAddActivity
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.CreateWorkResult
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

/** The "+" create page: its blank sizes come first, and a tapped size becomes a new work opened in its editor. */
@RunWith(RobolectricTestRunner::class)
class CreatePageTest {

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

    /**
     * Drains started intents from the application for up to 10 s, skipping others, and returns the
     * first one for the given class, or null.
     */
    private fun started(activity: Class<*>): Intent? {
        var found: Intent? = null
        waitFor {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next?.component?.className == activity.name) found = next
            found != null
        }
        return found
    }

    @Test
    fun aBlankSizeBecomesANewWorkInItsEditor() {
        SampleApplication.getInstance().startAfterAgreement()
        val repo = DefaultUserRepo.getInstance()
        // The code is sent first so that the server has one to return from lastCode for the login.
        repo.sendVerificationCode("login", "13800000078").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000078", AppServer.lastCode("13800000078")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // Clears the remembered main tab so that an earlier test's choice does not carry over.
        SPUtils.getInstance().remove("main_tab")
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        // The add button is tapped only after the main screen has cached this entry.
        waitFor { ACache.get(main, ACache.CacheType.INNER_CACHE).getAsObject("home_add_data_item") != null }

        main.findViewById<View>(R.id.iv_main_add).performClick()
        // visible() attaches the window so that the section list lays out its rows.
        val add = Robolectric.buildActivity(HomeAddActivity::class.java, started(HomeAddActivity::class.java))
            .setup().visible().get()
        val sections = add.findViewById<RecyclerView>(R.id.rv_add)
        // More than one row means the sections have arrived and been bound.
        waitFor { sections.childCount > 1 }
        val blank = sections.getChildAt(0)
        assertEquals("空白创建", blank.findViewById<TextView>(R.id.tv_title).text.toString())
        // The blank section's sizes sit in its nested list, which is the row's second child.
        val sizes = (blank as android.view.ViewGroup).getChildAt(1) as RecyclerView
        assertTrue(sizes.childCount > 1)
        // the main screen's answer, posted as it opens the editor at the work's address (main screens of
        // earlier tests in this JVM stay subscribed and answer too, so which one opens the editor varies)
        val results = mutableListOf<CreateWorkResult>()
        val answers = CoreEventBus.getInstance().toObservable(CreateWorkResult::class.java).subscribe { results.add(it) }
        sizes.getChildAt(0).findViewById<View>(R.id.cl_container).performClick()

        waitFor { results.isNotEmpty() }
        // Disposed before asserting so that the collector does not outlive the test.
        answers.dispose()
        assertEquals(200, results.first().code)
        val work = results.first().data!!
        // The editor address must end with the work id as both the path segment and the page_id
        // value.
        assertTrue(work.editorInfo.url, work.editorInfo.url.endsWith("/works/${work.worksId}/editor?page_id=${work.worksId}"))
        // the main screen closed, so that it does not answer the later tests' events
        mainScreen.pause().stop().destroy()
    }
}
