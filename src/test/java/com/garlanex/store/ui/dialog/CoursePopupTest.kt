package com.garlanex.store.ui.dialog

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.garlanex.store.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The course popup as HomePopupGate opens it after sharing a work: the stand-in's ad for the page offers the
 * phone form, and a phone left there is taken by the server, which the success dialog confirms.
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

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aPhoneLeftInThePopupIsTaken() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HomePopupGate.show(activity, activity.supportFragmentManager, "work_share_page")
        ShadowLooper.idleMainLooper()
        val popup = activity.supportFragmentManager.findFragmentByTag("work_share_page") as DialogWechatDiversion
        val form = popup.requireView().findViewById<View>(R.id.ll_ab_phone_number)
        waitFor { form.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, form.visibility)

        popup.requireView().findViewById<EditText>(R.id.et_input_phone_number).setText("13800000081")
        popup.requireView().findViewById<View>(R.id.tvShare).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("DialogWeChatSuccess") != null }
        assertNotNull("no success dialog", activity.supportFragmentManager.findFragmentByTag("DialogWeChatSuccess"))
    }
}
