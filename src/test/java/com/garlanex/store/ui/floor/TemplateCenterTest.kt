package com.garlanex.store.ui.floor

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.common.base.MakaLogManagerNew
import com.garlanex.store.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The template center of a floor ("more" of a store floor): a template tapped there is used at once, so the
 * editor opens on a model made from the template's pages, which the app reads from the template's json_url.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateCenterTest {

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
    fun aTemplateTappedInTheTemplateCenterOpensTheEditor() {
        // ARouter keeps the first test's application; it starts the screens through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        context.isAccessible = true
        context.set(null, RuntimeEnvironment.getApplication())
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000041").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000041", AppServer.lastCode("13800000041")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), TemplateCenterActivity::class.java)
            .putExtra(TemplateCenterActivity.EXTRA_FLOOR_NAME, "热门海报").putExtra(TemplateCenterActivity.EXTRA_FLOOR_ID, "1")
        val activity = Robolectric.buildActivity(TemplateCenterActivity::class.java, intent).setup().visible().get()
        val templates = activity.findViewById<RecyclerView>(R.id.templates)
        waitFor { templates.childCount > 0 }
        // the spec, sort and price filters stand above the list
        val spec = activity.findViewById<android.view.View>(R.id.tag_spec)
        fun y(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        org.junit.Assert.assertTrue(spec.height > 0 && y(spec) + spec.height <= y(templates))

        // the floor's first template, the poster "618大促海报"
        templates.getChildAt(0).performClick()

        var started: Intent? = null
        waitFor { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals("com.garlanex.app.h5editor.ui.activity.H5EditorActivity", started?.component?.className)
    }
}
