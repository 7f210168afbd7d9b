/*
 * Opens TemplateActivity signed in through DefaultUserRepo and checks which screen each entry
 * starts. The use button and the audit notice start the H5 editor, and the designer entry starts
 * DesignerActivity with the designer id. That designer page's share sheet then copies the designer
 * link or shows it as a QR code. Started intents are read from the application's Robolectric
 * shadow, and nothing launches them, so each following page is built by hand from its captured
 * intent. Before each page is opened, the ARouter context, the log manager and the AppConfig tap
 * guard are reset, because all three outlive a single test.
 */
package com.garlanex.template.template

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.common.base.AppConfig
import com.common.base.MakaLogManagerNew
import com.garlanex.app.newstore.designer.ui.activity.DesignerActivity
import com.garlanex.app.ui.homepage.QRCodeActivity
import com.garlanex.template.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.AppServer
import java.util.concurrent.TimeUnit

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

    /**
     * Polls every 20 ms for up to 10 s. On timeout it returns without failing, so the assert after
     * the wait is what reports a page that never got there.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // the clock runs too: the poster look is set 200 ms after the page's view
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        }
    }

    /** The template page of [templateId], signed in, as the store opens it. */
    private fun openTemplatePage(templateId: String): TemplateActivity {
        // ARouter keeps the first test's application; it starts the screens through this test's
        val context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        // The field is private and static, so reflection opens it and the null receiver sets it
        // for every later routed start. Without this, starts would not appear in this test's
        // application shadow.
        context.isAccessible = true
        context.set(null, RuntimeEnvironment.getApplication())
        // Signs in with one fixed phone number. Each step blocks on the io scheduler, so the code
        // has been sent before AppServer.lastCode reads it.
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000042").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000042", AppServer.lastCode("13800000042")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // an earlier test's tap left the 3 s tap guard set: its reset was queued on that test's looper
        AppConfig.instance.loading = false
        // Calling setup and then visible lays the page out, so the isShown and height checks below
        // mean the views were actually drawn.
        val intent = Intent(RuntimeEnvironment.getApplication(), TemplateActivity::class.java)
            .putExtra("bundle_template_id", templateId).putExtra("bundle_from", "store")
        return Robolectric.buildActivity(TemplateActivity::class.java, intent).setup().visible().get()
    }

    /**
     * Waits for the next intent started on the application and returns null if none came within
     * the timeout. Each call consumes the intent it returns, so two calls never see the same
     * start.
     */
    private fun nextStarted(): Intent? {
        var started: Intent? = null
        waitFor { started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; started != null }
        return started
    }

    @Test
    fun usingTheTemplateOpensTheEditorOnIt() {
        val activity = openTemplatePage("T0005")
        // The button is clicked only once it is shown, after the template detail has arrived.
        waitFor { activity.findViewById<View>(R.id.tv_try)?.isShown == true }

        activity.findViewById<View>(R.id.tv_try).performClick()

        assertEquals("com.garlanex.app.h5editor.ui.activity.H5EditorActivity", nextStarted()?.component?.className)
    }

    @Test
    fun theAuditNoticeOpensTheTemplateOnceTheCertificationWentThrough() {
        val activity = openTemplatePage("T0005")
        waitFor { activity.findViewById<View>(R.id.tv_try)?.isShown == true }
        // the certification page told the app it went through (WebViewJSInterface.setAuditStatus)
        SPUtils.getInstance().put("audit_status", "2")
        try {
            activity.findViewById<View>(R.id.tv_audit).performClick()

            assertEquals("com.garlanex.app.h5editor.ui.activity.H5EditorActivity", nextStarted()?.component?.className)
        } finally {
            SPUtils.getInstance().remove("audit_status")
        }
    }

    @Test
    fun aPosterTemplateIsUsedFromItsPage() {
        val activity = openTemplatePage("T0001")
        // the poster look: the strip with the template's title, and the "use" button under it
        waitFor { activity.findViewById<View>(R.id.cl_bottom_title_container)?.isShown == true }
        assertEquals("618大促海报", activity.findViewById<TextView>(R.id.tv_bottom_title).text.toString())
        val use = activity.findViewById<TextView>(R.id.tv_try)
        // A non-zero height proves the button is laid out, not merely marked visible.
        assertTrue(use.isShown && use.height > 0)

        use.performClick()

        assertEquals("com.garlanex.app.h5editor.ui.activity.H5EditorActivity", nextStarted()?.component?.className)
    }

    @Test
    fun theDesignerEntryOpensTheDesignersPage() {
        val activity = openTemplatePage("T0003")
        val designer = activity.findViewById<View>(R.id.tv_designer)
        waitFor { designer.isShown }

        designer.performClick()

        val started = nextStarted()
        assertEquals("com.garlanex.app.newstore.designer.ui.activity.DesignerActivity", started?.component?.className)
        // The designer id must travel as the designer_id extra, because the designer page is built
        // from this intent later.
        assertEquals("D0001", started?.getStringExtra("designer_id"))
    }

    /** The template's 设计师主页 (D0001's, 青禾设计), its share sheet opened. */
    private fun designersShareSheet(templateId: String): DesignerActivity {
        // Goes from the template page to its designer page: the entry's started intent builds
        // DesignerActivity, and share is tapped only after the designer's name has loaded.
        val template = openTemplatePage(templateId)
        val entry = template.findViewById<View>(R.id.tv_designer)
        waitFor { entry.isShown }
        entry.performClick()
        val page = Robolectric.buildActivity(DesignerActivity::class.java, nextStarted()).setup().visible().get()
        waitFor { page.findViewById<TextView>(R.id.designerName).text.toString() == "青禾设计" }
        page.findViewById<View>(R.id.toolbarShare).performClick()
        return page
    }

    @Test
    fun theDesignersPageCopiesItsOwnLink() {
        val page = designersShareSheet("T0004")
        // The share sheet is a dialog, found as the latest one Robolectric recorded. Its copy
        // entry is clicked only after it has a height.
        val copy = ShadowDialog.getLatestDialog().findViewById<View>(R.id.copyLink)
        waitFor { copy.height > 0 }
        assertTrue(copy.isShown)
        copy.performClick()

        val clip = page.getSystemService(ClipboardManager::class.java).primaryClip
        // The copied link is the garlanex.server system property followed by /designers/ and the
        // designer id, e.g. base + "/designers/D0001".
        assertEquals(System.getProperty("garlanex.server") + "/designers/D0001", clip?.getItemAt(0)?.text?.toString())
    }

    @Test
    fun theDesignersPageShowsAndSavesTheQrCodeOfItsOwnLink() {
        designersShareSheet("T0001")
        val qr = ShadowDialog.getLatestDialog().findViewById<View>(R.id.twoMa)
        waitFor { qr.height > 0 }
        qr.performClick()

        val started = nextStarted()
        assertEquals(System.getProperty("garlanex.server") + "/designers/D0001", started?.getStringExtra("url"))
        // The QR page is built from the url extra of the started intent. A BitmapDrawable in its
        // image view shows that a code was drawn from that link.
        val qrPage = Robolectric.buildActivity(QRCodeActivity::class.java, started).setup().visible().get()
        assertTrue(qrPage.findViewById<ImageView>(R.id.qrcodeImage).drawable is BitmapDrawable)
        // The save button is found by position, as the second child of the image's parent, so a
        // change in that layout breaks this lookup.
        val save = (qrPage.findViewById<View>(R.id.qrcodeImage).parent as ViewGroup).getChildAt(1) as Button
        assertTrue(save.isShown && save.height > 0)
        save.performClick()
        // Saving finishes asynchronously, so the test waits until the success text is the latest
        // toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }
}
