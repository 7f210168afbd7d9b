package com.garlanex.template.template

import android.content.Intent
import android.view.View
import com.common.base.MakaLogManagerNew
import com.garlanex.template.R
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
 * The template page ("/template/templateActivity"): its "use" button opens the editor on the template, whose
 * pages the detail answer leaves out (they come from its json_url).
 */
@RunWith(RobolectricTestRunner::class)
class TemplateActivityTest {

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
    fun usingTheTemplateOpensTheEditorOnIt() {
        // ARouter keeps the first test's application; it starts the screens through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        context.isAccessible = true
        context.set(null, RuntimeEnvironment.getApplication())
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000042").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000042", AppServer.lastCode("13800000042")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), TemplateActivity::class.java)
            .putExtra("bundle_template_id", "T0005").putExtra("bundle_from", "store")
        val activity = Robolectric.buildActivity(TemplateActivity::class.java, intent).setup().visible().get()
        waitFor { activity.findViewById<View>(R.id.tv_try)?.isShown == true }

        activity.findViewById<View>(R.id.tv_try).performClick()

        var started: Intent? = null
        waitFor { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        assertEquals("com.garlanex.app.h5editor.ui.activity.H5EditorActivity", started?.component?.className)
    }
}
