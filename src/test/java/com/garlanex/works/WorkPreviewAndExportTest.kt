/*
 * Drives the work preview, the two export previews and the share sheet under Robolectric against
 * AppServer. The companion starts AppServer once before the class and stops it after the class.
 * The server-backed tests sign a user in through DefaultUserRepo and add a work by a direct OkHttp
 * post carrying that user's uid and token headers. They then fetch the work's detail through
 * HttpApi and hand it to PosterPreviewActivity.startPreview from a bare host activity. Each screen
 * under test is built with Robolectric from the exact Intent the app code left on a shadow's
 * started-activity queue, so the extras checked are the ones the code really sent. waitFor polls
 * while idling the main looper, because replies come back from RxJava io threads and are posted to
 * it.
 */
package com.garlanex.works

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.common.net.ApiClient
import com.garlanex.app.postereditor.ui.activity.PosterImagePreviewActivity
import com.garlanex.app.postereditor.ui.activity.PosterImagePreviewSavedActivity
import com.garlanex.app.postereditor.ui.activity.PosterImportActivity
import com.garlanex.app.postereditor.ui.activity.PosterPreviewActivity
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.store.ui.fragment.ShareDialogFragment
import com.garlanex.app.util.http.HttpApi
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer
import java.io.File

/** A work's preview, the export preview's download choice and the share sheet, on the stand-in's works. */
@RunWith(RobolectricTestRunner::class)
class WorkPreviewAndExportTest {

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
     * Polls [done] every 20 ms for at most 10 s and idles the main looper between checks so that
     * posted callbacks run. It returns quietly on a timeout, so the assertion that follows each
     * call is what fails when the condition never held.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** Signs in with [phone], saves a work on the server and opens it in the preview. */
    private fun previewOfASavedWork(phone: String): PosterPreviewActivity {
        // Sending the code first makes AppServer record it, so that lastCode can hand it to login.
        // Both calls block on io threads, so the repo holds the uid and token read below by the
        // time login returns.
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // The work is added outside the app's own client, with the headers of the user just signed
        // in. The reply's data.id is the new work's id, and a reply without a body or without that
        // field throws, which fails the test.
        val add = Request.Builder().url(AppServer.baseUrl() + "/works/index/add")
            .post(FormBody.Builder().add("spec_id", "317").add("title", "邀请函辰").build())
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()
        val id = OkHttpClient().newCall(add).execute().use { JSONObject(it.body()!!.string()).getJSONObject("data").getString("id") }
        // as the purchase page fetches the work before it opens the preview
        val work = ApiClient.getInstance().create(HttpApi::class.java).getWorkDetailWithUid(repo.loginUid!!, id)
            .subscribeOn(Schedulers.io()).blockingFirst()
        // The plain Activity only serves as the caller: startPreview records its Intent on the
        // host's shadow, and the preview is then built from that Intent.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        PosterPreviewActivity.startPreview(host, work)
        val preview = Robolectric.buildActivity(PosterPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Idling once lets anything that setup posted to the main looper run before the caller
        // looks at the page.
        ShadowLooper.idleMainLooper()
        return preview
    }

    @Test
    fun anH5WorkFromTheServerOpensInThePreview() {
        val preview = previewOfASavedWork("13800000211")

        // The preview must not have closed itself on this server work, and its tv_preview_edit
        // view must be shown.
        assertEquals(false, preview.isFinishing)
        assertEquals(View.VISIBLE, preview.findViewById<View>(com.garlanex.app.R.id.tv_preview_edit).visibility)
    }

    @Test
    fun sharingFromTheSavedWorksPreviewOpensTheShareScreen() {
        val preview = previewOfASavedWork("13800000212")

        // a preview opened on a saved work has no editor model
        preview.onShareClick(null)
        // The share screen may start only after a posted step, so the wait uses
        // peekNextStartedActivity, which leaves the Intent queued for nextStartedActivity to take
        // on the next line.
        waitFor { shadowOf(preview).peekNextStartedActivity() != null }
        assertEquals(PosterShareActivity::class.java.name, shadowOf(preview).nextStartedActivity?.component?.className)
    }

    @Test
    fun theExportPreviewsBigButtonOffersTheMembershipAndTheOtherDownloadsWithTheWatermark() {
        // A 20 by 30 PNG in the cache directory is written first, so that launch gets a real file
        // path for both of its image arguments.
        val page = File(RuntimeEnvironment.getApplication().cacheDir, "page.png")
        page.outputStream().use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PosterImagePreviewActivity.launch(host, false, "T0001", "海报", "", "", 1, 1, page.path, page.path)
        val preview = Robolectric.buildActivity(PosterImagePreviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().visible().get()

        // R.id.member is the big button. For this preview its download label must read 高清无水印下载.
        val big = preview.findViewById<View>(com.garlanex.app.R.id.member)
        assertEquals("高清无水印下载", big.findViewById<TextView>(com.garlanex.app.R.id.download).text.toString())
        big.performClick()
        // not a member yet: the membership page, the preview stays
        assertNotNull(shadowOf(preview).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The membership page may be started either from the preview or from the application
        // context, so either shadow's queue is accepted by the check above. The preview itself
        // must stay open.
        assertEquals(false, preview.isFinishing)

        // The watermark button answers through the activity result. extraResult must be false, and
        // the default of true makes a missing extra fail the check.
        preview.findViewById<View>(com.garlanex.app.R.id.water).performClick()
        assertEquals(false, shadowOf(preview).resultIntent.getBooleanExtra(PosterImagePreviewActivity.extraResult, true))
    }

    /**
     * Native graphics mode gives the views real sizes and positions, which the size and layout
     * checks and the screenshot below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSavedExportsBigButtonDownloadsFreeOfTheWatermarkOrOffersTheMembershipAndTheOtherKeepsIt() {
        val page = File(RuntimeEnvironment.getApplication().cacheDir, "saved.png")
        page.outputStream().use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both the saved previews and the activities their buttons start are read from the
        // application's shadow, not the host's.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Launches a saved export preview with the given dewatermarked flag and builds it from the
        // Intent that launch queued.
        fun open(dewatermarked: Boolean): PosterImagePreviewSavedActivity {
            PosterImagePreviewSavedActivity.launch(host, dewatermarked, "T0001", "海报", "", "", 1, null, page.path, page.path)
            return Robolectric.buildActivity(PosterImagePreviewSavedActivity::class.java, app.nextStartedActivity)
                .setup().visible().get()
        }
        // Taps a button only after checking that it was laid out with a size. It returns the next
        // activity the application started, or null if the tap started none.
        fun download(preview: Activity, button: Int): android.content.Intent? {
            val view = preview.findViewById<View>(button)
            assertEquals(true, view.width > 0 && view.height > 0)
            view.performClick()
            return app.nextStartedActivity
        }

        val saved = open(false)
        val big = saved.findViewById<View>(com.garlanex.app.R.id.member)
        val water = saved.findViewById<TextView>(com.garlanex.app.R.id.water)
        assertEquals("下载", big.findViewById<TextView>(com.garlanex.app.R.id.download).text.toString())
        assertEquals("带水印下载", water.text.toString())
        // The watermark button must sit wholly to the left of the big button.
        assertEquals(true, water.right <= big.left)
        val root = saved.window.decorView
        // Draws the whole window into a bitmap and writes export-saved.png under
        // target/screenshots/works for viewing only; nothing asserts on it.
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            .compress(Bitmap.CompressFormat.PNG, 100, File("target/screenshots/works").apply { mkdirs() }.resolve("export-saved.png").outputStream())
        // 带水印下载 exports with the watermark; the big button, for a user who is not a member, offers the membership
        val watermarked = download(saved, com.garlanex.app.R.id.water)!!
        assertEquals(PosterImportActivity::class.java.name, watermarked.component!!.className)
        // extraMember is false for the watermarked export, and the default of true makes an absent
        // extra fail.
        assertEquals(false, watermarked.getBooleanExtra(PosterImagePreviewSavedActivity.extraMember, true))
        val membership = download(saved, com.garlanex.app.R.id.member)!!
        // For a user who is not a member, the big button starts something other than
        // PosterImportActivity, and the saved preview stays open.
        assertEquals(false, membership.component?.className == PosterImportActivity::class.java.name)
        assertEquals(false, saved.isFinishing)

        // once free of the watermark, the big button exports at once
        val free = download(open(true), com.garlanex.app.R.id.member)!!
        assertEquals(PosterImportActivity::class.java.name, free.component!!.className)
        // Opened with dewatermarked true, the big button goes straight to the export, and the
        // export gets extraMember true.
        assertEquals(true, free.getBooleanExtra(PosterImagePreviewSavedActivity.extraMember, false))
    }

    @Test
    fun theShareSheetListsEachTargetWithItsIconAboveItsName() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        // The AppCompat light theme is set on the host before the dialog fragment is shown.
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val sheet = ShareDialogFragment.newInstance()
        sheet.show(host.supportFragmentManager, "share")
        val list = { sheet.view?.findViewById<RecyclerView>(com.garlanex.app.R.id.rv_list) }
        // Waits until the RecyclerView has laid out seven rows, the count that is asserted again
        // once the wait ends.
        waitFor { (list()?.childCount ?: 0) == 7 }

        val row = list()!!.getChildAt(0)
        val icon = row.findViewById<View>(com.garlanex.app.R.id.iv_image)
        assertEquals(7, list()!!.childCount)
        // The name is taken as the second child of the icon's parent, so the row layout must keep
        // the icon and the name as siblings in that order.
        val name = (icon.parent as android.view.ViewGroup).getChildAt(1) as TextView
        // The icon must have a height and end at or above the name's top edge, which is what
        // places it above the name.
        assertEquals(true, icon.height > 0 && icon.bottom <= name.top)
        assertEquals(host.getString(com.garlanex.app.R.string.text_share_wechat2), name.text.toString())
    }
}
