/*
 * Drives ReportActivity under Robolectric against the local AppServer, which is started once
 * before the class and stopped after it. Each test builds the screen from an intent carrying a
 * template id and title. It then picks a complaint kind in the TagFlowLayout, types a reason and
 * taps the report button. The outcome is read from the latest toast and from whether the activity
 * is finishing. Sending needs a session, so the tests that expect the server to answer sign in
 * through DefaultUserRepo before opening the screen; the validation test never reaches the server
 * and does not sign in.
 */
package com.garlanex.template.report

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.garlanex.template.R
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.AppServer

/**
 * The template report screen as the template page opens it: the kind and reason are checked on the
 * screen, then ReportPresenter sends the report through the template repository to the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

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
     * Runs both sign-in calls on the io scheduler and blocks on each. This way the code exists on
     * the server before AppServer.lastCode reads it, and the session is stored before the screen
     * is opened.
     */
    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    private fun open(templateId: String): ReportActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportActivity::class.java)
            .putExtra("bundle_template_id", templateId)
            .putExtra("bundle_template_title", "618大促海报")
        return Robolectric.buildActivity(ReportActivity::class.java, intent).setup().get()
    }

    /** Taps the first kind of complaint. */
    private fun chooseFirstType(activity: ReportActivity) {
        // Clicks the first child the flow layout rendered, so the layout must already have its
        // kinds once setup returns.
        activity.findViewById<TagFlowLayout>(R.id.fl_report_type).getChildAt(0).performClick()
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so posted results can
     * reach the screen. On timeout it returns without failing, and the assert after it reports the
     * problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aReportWithKindAndReasonIsSentAndClosesTheScreen() {
        signIn("13800000201")
        val activity = open("T0001")
        assertEquals("投诉 618大促海报 模板", activity.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())

        chooseFirstType(activity)
        // The reason is padded with spaces, yet the report still goes through; only an all-blank
        // reason is refused, as the next test shows.
        activity.findViewById<EditText>(R.id.et_report_reason).setText("  盗用了我的设计  ")
        activity.findViewById<Button>(R.id.btn_report).performClick()

        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nothingIsSentWithoutAKindOrAReason() {
        val activity = open("T0002")

        // Neither a kind nor a reason is given, and the kind message is the one shown, so the kind
        // is checked before the reason.
        activity.findViewById<Button>(R.id.btn_report).performClick()
        assertEquals("请选择投诉的类型", ShadowToast.getTextOfLatestToast())

        chooseFirstType(activity)
        // Only spaces: this counts as no reason even though a kind is now chosen.
        activity.findViewById<EditText>(R.id.et_report_reason).setText("   ")
        activity.findViewById<Button>(R.id.btn_report).performClick()
        assertEquals("请填写您举报的原因", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRefusedReportKeepsTheScreenOpenWithTheServersMessage() {
        signIn("13800000202")
        // An id the server does not know, so the report is refused. The server's message becomes
        // the toast, and the screen stays open.
        val activity = open("NO_SUCH_TEMPLATE")

        chooseFirstType(activity)
        activity.findViewById<EditText>(R.id.et_report_reason).setText("内容违规")
        activity.findViewById<Button>(R.id.btn_report).performClick()

        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("模板不存在", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
