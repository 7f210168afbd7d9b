/*
 * Checks, on a 360 by 740 dp screen, that the login pages lay out their views from top to bottom
 * with the expected words. One test walks through the code page, the agreement dialog, the
 * password page reached through the helper link, and the forgotten-password activity started from
 * that page.
 */
package com.garlanex.app.login.newLogin

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.ui.login.ForgetPasswordNewActivity
import com.garlanex.store.utils.ClickUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The login pages a new user passes (phone and code, the agreement's confirmation, password, forgotten password)
 * show the views their code binds one under another, each with its word.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class LoginPagesTest {

    /** Each view is shown with a size and starts below the one before it. */
    private fun assertReadInOrder(vararg views: View) {
        // Starts at the lowest int so the first view always passes; each later view's top must be
        // at or below the previous view's bottom.
        var bottom = Int.MIN_VALUE
        for (v in views) {
            // The resource entry name labels failures, so each view checked needs an id.
            val name = v.resources.getResourceEntryName(v.id)
            assertTrue("$name is not shown", v.isShown && v.width > 0 && v.height > 0)
            // Window coordinates let views from different parents be compared.
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertTrue("$name stands over the view before it", at[1] >= bottom)
            bottom = at[1] + v.height
        }
    }

    /** The sheet's tap set ClickUtils' last click on this test's clock, which the next test's clock starts below. */
    @After
    fun forgetTheLastClick() {
        // The field is static, hence null as the target of the reflective write.
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun theLoginPagesReadFromTopToBottom() {
        SampleApplication.getInstance().startAfterAgreement()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Idling the looper settles posted layout work before positions are read.
        ShadowLooper.idleMainLooper()
        var page = activity.findViewById<View>(R.id.fl_main)
        assertReadInOrder(page.findViewById(R.id.tv_title), page.findViewById(R.id.et_input_phone),
            page.findViewById(R.id.et_input_code), page.findViewById(R.id.check_box_agreement),
            page.findViewById(R.id.tv_login), page.findViewById(R.id.tv_helper), page.findViewById(R.id.iv_login_wechat))
        assertEquals("获取验证码", text(page, R.id.tv_get_code))
        assertEquals("登录", text(page, R.id.tv_login))

        // logging in without the agreement asks for it first
        page.findViewById<TextView>(R.id.et_input_phone).text = "13800000021"
        page.findViewById<TextView>(R.id.et_input_code).text = "1234"
        page.findViewById<View>(R.id.tv_login).performClick()
        ShadowLooper.idleMainLooper()
        // The confirmation is the newest dialog, and its window's decor view holds its views.
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        assertReadInOrder(confirm.findViewById(R.id.tv_title), confirm.findViewById(R.id.tv_confirm_hint),
            confirm.findViewById(R.id.tv_confirm), confirm.findViewById(R.id.tv_cancel))
        // Cancelling leaves the login page in place for the next step.
        confirm.findViewById<View>(R.id.tv_cancel).performClick()
        ShadowLooper.idleMainLooper()

        page.findViewById<View>(R.id.tv_helper).performClick()
        ShadowLooper.idleMainLooper()
        // The helper link changes the page inside the same activity, so the page is looked up
        // again.
        page = activity.findViewById(R.id.fl_main)
        assertReadInOrder(page.findViewById(R.id.iv_back), page.findViewById(R.id.login_type_title),
            page.findViewById(R.id.et_input_account), page.findViewById(R.id.et_input_password),
            page.findViewById(R.id.cb_agree), page.findViewById(R.id.tv_login),
            page.findViewById(R.id.tv_forget_password), page.findViewById(R.id.iv_login_qq))
        assertEquals("忘记密码", text(page, R.id.tv_forget_password))

        page.findViewById<View>(R.id.tv_forget_password).performClick()
        // The click only records the intent; the forgotten-password activity is built from it
        // next.
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(ForgetPasswordNewActivity::class.java.name, started.component!!.className)
        val forget = Robolectric.buildActivity(ForgetPasswordNewActivity::class.java, started).setup().get()
        val root = forget.window.decorView
        assertReadInOrder(root.findViewById(R.id.login_type_title), root.findViewById(R.id.et_input_account),
            root.findViewById(R.id.et_input_code), root.findViewById(R.id.et_input_password), root.findViewById(R.id.tv_login))
        assertEquals("获取验证码", text(root, R.id.login_send_code_text))
    }
}
