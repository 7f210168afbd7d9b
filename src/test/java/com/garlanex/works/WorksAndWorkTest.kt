/*
 * Exercises the works list, the work page and its sheets, and the team templates under Robolectric
 * against AppServer, which is started once for the class. Most tests sign in a phone number of
 * their own, or build a team with Teams, and create works with direct OkHttp posts carrying
 * DefaultUserRepo's current uid and token. They then drive either a presenter attached to a
 * recording view (ListPage or WorkPage) or the real screens, built from the Intents the app
 * started on the application's shadow. Replies come back through the main looper, so waitFor idles
 * it until the expected report, row, toast or view state appears. capture only writes screenshots
 * for viewing.
 */
package com.garlanex.works

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.MakaLogManagerNew
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.common.webview.NewCommonWebViewActivity
import com.garlanex.app.postereditor.ui.activity.PosterImportNewActivity
import com.garlanex.app.store.ui.activity.CreatedTemplateDetailActivity
import com.garlanex.app.store.ui.activity.MyTemplatesActivity
import com.garlanex.app.store.ui.activity.PosterShareActivity
import com.garlanex.app.store.ui.activity.TemplateShareActivity
import com.garlanex.app.store.ui.fragment.CreatedTemplateFragment
import com.garlanex.app.store.ui.fragment.CreatedTemplateListFragment
import com.garlanex.app.team.Teams
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.allCategory
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.work.VerifyTokenCallback
import com.garlanex.work.WorkActivity
import com.garlanex.work.WorkContract
import com.garlanex.work.data.WorkRepository
import com.garlanex.works.R
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.works.tab.WorksActivity
import com.garlanex.works.works.WorkSettingDialog
import com.garlanex.works.works.WorksContract
import com.garlanex.works.works.WorksResultActivity
import com.garlanex.works.works.WorksResultFragment
import com.garlanex.works.works.WorksResultPresenter
import com.google.android.material.tabs.TabLayout
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import standin.server.AppServer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The works list and a work's operations as the works screens drive them: WorksResultPresenter over
 * the repository of RepositoryProvider (the list page), and the work presenter (WorkActivity's, the
 * list's WorkPresenter) over WorkRepository, answered by the stand-in for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class WorksAndWorkTest {

    /**
     * AppServer starts once before the first test and stops after the last, and its state carries
     * across tests. Each test here therefore signs in with a number of its own, so that the lists,
     * counts and recycle bin it asserts on hold only its own works.
     */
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
     * One OkHttp client serves the test's own calls, kept apart from the app's ApiClient.
     */
    private val http = OkHttpClient()

    /**
     * Logs in by verification code. AppServer records the code that was sent, lastCode reads it
     * back, and both calls block, so the repo holds the uid and token when this returns.
     */
    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    /** A call of the editor or folder screens, as the signed-in user. */
    private fun post(path: String, form: FormBody): JSONObject {
        // Headers are read from the repo on every call, so a later signIn or team switch changes
        // whose works the same path touches. The reply's data object is returned, and a reply
        // without one throws, which fails the test.
        val repo = DefaultUserRepo.getInstance()
        val request = Request.Builder().url(AppServer.baseUrl() + path).post(form)
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
    }

    private fun get(path: String): JSONObject {
        // The GET counterpart of post, with the same headers and the same unwrapping of data.
        val repo = DefaultUserRepo.getInstance()
        val request = Request.Builder().url(AppServer.baseUrl() + path)
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
    }

    /** What a window shows, saved under target/screenshots/works to be looked at. */
    private fun capture(view: View, name: String) {
        // The root is drawn rather than the view itself, so a dialog's decor view captures the
        // whole dialog window. The root must already be laid out with a size, because createBitmap
        // throws for a zero width or height.
        val root = view.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshots/works").apply { mkdirs() }.resolve("$name.png").outputStream()
            .use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The works pages of the works screen, by their category's name. */
    private fun worksPages(activity: WorksActivity): Map<String, WorksResultFragment> {
        // Gathers WorksResultFragment pages at any depth of nested child fragment managers. It
        // then keys them by the name of the Category in each page's arguments, and if two pages
        // share a name, the last one is kept.
        fun pages(f: List<Fragment>): List<WorksResultFragment> =
            f.filterIsInstance<WorksResultFragment>() + f.flatMap { pages(it.childFragmentManager.fragments) }
        return pages(activity.supportFragmentManager.fragments)
            .associateBy { it.requireArguments().getParcelable<Category>("category")!!.name }
    }

    /** NewCommonWebViewActivity.open's tap guard (500 ms) let go, as a user's next tap comes later than that. */
    private fun letWebPagesOpenAgain() = NewCommonWebViewActivity::class.java.getDeclaredField("mClickTime")
        .apply { isAccessible = true }.setLong(null, 0L)

    /**
     * Adds a work with spec_id 1 and the given title as the signed-in user and returns its id from
     * data.id.
     */
    private fun newWork(title: String) =
        post("/works/index/add", FormBody.Builder().add("spec_id", "1").add("title", title).build()).getString("id")

    /**
     * The same bounded poll as elsewhere: it checks every 20 ms for up to 10 s and idles the main
     * looper between checks. A timeout is left to the assertion that follows.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /**
     * Records what WorksResultPresenter reports. works is replaced by showWorks and extended by
     * appendWorks. count starts at -1 so that no report can be told apart from a count of zero.
     * loads counts finishLoading calls, which is what tests wait on to know a refresh ended.
     */
    private class ListPage : WorksContract.WorksViewCallback {
        var works: List<MyProjectModel> = emptyList()
        var count = -1
        var noMore = false
        var loads = 0

        override fun finishLoading() { loads++ }
        override fun showWorks(total: Int, folders: List<WorkFolder>, works: List<MyProjectModel>) { this.works = works }
        override fun appendWorks(folders: List<WorkFolder>, works: List<MyProjectModel>) { this.works += works }
        override fun loadMoreFailed() {}
        override fun showNoMore() { noMore = true }
        override fun showWorksCount(count: Int) { this.count = count }
    }

    /** The work page's reports, in order; the progress dialog shows around every request. */
    private class WorkPage : WorkContract.WorkView {
        val reports = ArrayList<String>()
        /**
         * Goes up on showDialog and down on hideDialog, so a zero after a run means every progress
         * dialog that was shown was also hidden.
         */
        var dialogs = 0

        override fun showDialog(dialogInterface: DialogInterface.OnCancelListener?) { dialogs++ }
        override fun hideDialog() { dialogs-- }
        override fun onOnlineSuccess() { reports += "online" }
        override fun onOnlineFailed() { reports += "online failed" }
        override fun onOfflineSuccess() { reports += "offline" }
        override fun onOfflineFailed() { reports += "offline failed" }
        override fun onCopySuccess() { reports += "copied" }
        override fun onDeleteSuccess() { reports += "deleted" }
        override fun onOperationResult(success: Boolean) { reports += "result $success" }
        override fun onOperationFailed() { reports += "failed" }
        override fun onActionFailed() { reports += "action failed" }
        override fun onErrorOccurred() { reports += "error" }
        override fun onFolderAdded(folderId: String) { reports += "in folder $folderId" }
        override fun onFolderRemoved() { reports += "out of folder" }
        override fun onFormDataChecked(hasForm: Boolean) { reports += "form $hasForm" }
        /**
         * Recorded as "text flag", for example "无限次去水印 false", which is the form the VIP test
         * compares.
         */
        override fun onVipButtonUpdated(showText: String, t: Boolean) { reports += "$showText $t" }
        override fun onBindSuccess() { reports += "bound" }
        override fun onPhoneBindFailed() { reports += "bind failed" }
        override fun onPhoneBindChecked(isBound: Boolean) { reports += "bound $isBound" }
        override fun openWorkPage() { reports += "open" }
    }

    @Test
    fun theUsersWorksAreListedNewestFirstAndNarrowedByKeywords() {
        signIn("13800000201")
        val first = newWork("海报甲")
        val second = newWork("海报乙")
        val third = newWork("邀请函丙")
        val page = ListPage()
        val presenter = WorksResultPresenter(RepositoryProvider.provideWorksRepository())
        presenter.attach(page)

        // With no keyword, the refresh lists all three new works newest first, third then second
        // then first, and reports a count of 3.
        presenter.refreshWorks(true, "0", null)
        // Waiting on loads == 1 means the first refresh has finished, whatever callbacks came
        // before finishLoading.
        waitFor { page.loads == 1 }
        assertEquals(listOf(third, second, first), page.works.map { it.workId })
        assertEquals(3, page.count)

        // one page of 30 holds them all
        presenter.loadMoreWorks(true, "0", null)
        // This is asserted without a wait, so the presenter must report showNoMore at once when
        // the first page already held every work.
        assertEquals(true, page.noMore)

        // The keyword 海报 drops 邀请函丙 and keeps the other two in newest-first order. The wait on
        // loads == 2 marks the second refresh.
        presenter.refreshWorks(true, "0", "海报")
        waitFor { page.loads == 2 }
        assertEquals(listOf(second, first), page.works.map { it.workId })
    }

    @Test
    fun aWorkIsCopiedFiledTakenOfflineAndDeletedAndAGoneWorkFails() {
        signIn("13800000202")
        val work = newWork("海报丁")
        val folder = post("/works/folders", FormBody.Builder().add("name", "活动").build()).getString("id")
        val page = WorkPage()
        // VerifyTokenCallback serves as the work presenter, with an empty second argument, and
        // reports to the recording WorkPage.
        val presenter = VerifyTokenCallback(WorkRepository.getInstance(), "")
        presenter.attach(page)
        // Each step waits until the report list has grown to [expected]. This keeps the calls
        // strictly one after another, so each report lines up with its call in the list asserted
        // at the end.
        fun run(expected: Int, call: () -> Unit) {
            call()
            waitFor { page.reports.size == expected }
        }

        run(1) { presenter.copyWork(work) }
        // Filing into the new folder reports onFolderAdded with that folder's id, so the expected
        // entry embeds the id that the folders call returned.
        run(2) { presenter.moveToFolder(folder, work) }
        run(3) { presenter.removeFromFolder(folder, work) }
        // no longer in that folder
        run(4) { presenter.removeFromFolder(folder, work) }
        run(5) { presenter.onlineWork(work) }
        run(6) { presenter.offlineWork(work) }
        run(7) { presenter.deleteWork(work) }
        // A copy after the delete reports "failed", not "copied", because the work is gone.
        run(8) { presenter.copyWork(work) }

        assertEquals(listOf("copied", "in folder $folder", "out of folder", "action failed", "online", "offline",
            "deleted", "failed"), page.reports)
        // Every progress dialog shown was hidden again, on the failing calls as well.
        assertEquals(0, page.dialogs)
        val left = ListPage()
        // A fresh list shows only the copy made at the first step. Its title is the original's
        // with " 副本" added, so 海报丁 becomes "海报丁 副本", and the original no longer appears because it
        // was deleted.
        WorksResultPresenter(RepositoryProvider.provideWorksRepository()).apply { attach(left) }.refreshWorks(true, "0", null)
        waitFor { left.loads == 1 }
        assertEquals(listOf("海报丁 副本"), left.works.map { it.title })
    }

    @Test
    fun theVipButtonOffersWhatTheWorkTypeCanBuyAndAWorkGoesToATeamOnlyFromOne() {
        signIn("13800000203")
        val work = newWork("海报戊")
        val page = WorkPage()
        val presenter = VerifyTokenCallback(WorkRepository.getInstance(), "")
        presenter.attach(page)
        var refreshed = false
        presenter.setOnRefresh { refreshed = true }

        // Each loadWorkAuths call answers through onVipButtonUpdated. For this user "poster" gives
        // 无限次去水印 and "maka" gives 去除尾页, both with false.
        presenter.loadWorkAuths("poster")
        waitFor { page.reports.size == 1 }
        presenter.loadWorkAuths("maka")
        waitFor { page.reports.size == 2 }
        // For a user in no team, transferToTeam answers onOperationResult(false).
        presenter.transferToTeam(work)
        waitFor { page.reports.size == 3 }
        // resume must not fire the refresh callback set above, which is why refreshed is checked
        // to stay false.
        presenter.resume()

        assertEquals(listOf("无限次去水印 false", "去除尾页 false", "result false"), page.reports)
        assertEquals(false, refreshed)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWorksPageOpensOnAllTheUsersWorksAndSplitsThemByCategory() {
        signIn("13800000204")
        val poster = newWork("海报己")
        val h5 = post("/works/index/add", FormBody.Builder().add("spec_id", "317").add("title", "邀请函庚").build()).getString("id")
        post("/works/folders", FormBody.Builder().add("name", "活动").build())
        // The event log is started before WorksActivity is built, because the work rows report to
        // it.
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(WorksActivity::class.java).setup().visible().get()

        fun pages(f: List<Fragment>): List<WorksResultFragment> =
            f.filterIsInstance<WorksResultFragment>() + f.flatMap { pages(it.childFragmentManager.fragments) }
        // Maps each category page to the work ids its adapter holds. filterIsInstance drops the
        // folder row and any other item that is not a work.
        fun shown() = pages(activity.supportFragmentManager.fragments).associate { page ->
            page.requireArguments().getParcelable<Category>("category")!!.name to
                (page.requireView().findViewById<RecyclerView>(R.id.rv_works).adapter as BaseQuickAdapter<*, *>)
                    .data.filterIsInstance<MyProjectModel>().map { it.workId }
        }
        // Both pages fetch their own lists, so the wait covers 全部 holding two works and 海报 holding
        // at least one.
        waitFor { shown()["全部"].orEmpty().size == 2 && shown()["海报"].orEmpty().isNotEmpty() }
        // Newest first: the H5 added second comes before the poster.
        assertEquals(listOf(h5, poster), shown()["全部"])
        assertEquals(listOf(poster), shown()["海报"])
        // the list fills the page under the category tabs, the folder row named, each work row with its actions
        val rows = activity.findViewById<RecyclerView>(R.id.rv_works)
        // Under native graphics mode the list must be more than 300 px high. Its first row is the
        // folder 活动, and its second is the first work row, with 编辑 and 更多.
        assertEquals(true, rows.height > 300)
        assertEquals("活动", rows.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("编辑 更多", rows.getChildAt(1).run {
            findViewById<TextView>(R.id.tv_edit).text.toString() + " " + findViewById<TextView>(R.id.tv_more).text
        })

        // 全部 → 海报 → H5 → 全部, and 全部 tapped once more: each page keeps its list
        val tabs = activity.findViewById<TabLayout>(R.id.tl_works_categories)
        // Tab indexes 1, 2, 0, 0 walk through 海报, H5, 全部 and then tap 全部 again. Each tab must have
        // a size before it is tapped, and each step is saved as tabs-step-index, for example
        // tabs-1-2 for H5.
        for ((step, index) in listOf(1, 2, 0, 0).withIndex()) {
            val tab = tabs.getTabAt(index)!!.view
            assertEquals(true, tab.width > 0 && tab.height > 0)
            tab.performClick()
            ShadowLooper.idleMainLooper()
            capture(activity.window.decorView, "tabs-$step-$index")
        }
        // After the walk, 全部 is selected again and each page still holds what it first loaded.
        waitFor { shown()["全部"].orEmpty().size == 2 }
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(listOf(h5, poster), shown()["全部"])
        assertEquals(listOf(h5), shown()["H5"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theListsMoreSheetCopiesAndSharesAPosterAndTakesAnH5OfflineAndOnlineAndBinsIt() {
        signIn("13800000209")
        val poster = newWork("海报辰")
        val h5 = post("/works/index/add", FormBody.Builder().add("spec_id", "317").add("title", "邀请函巳").build()).getString("id")
        // The H5 is put online on the server before the list loads, so its sheet names the action
        // 上线 and shows its switch on.
        post("/works/works/online", FormBody.Builder().add("id", h5).build())
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(WorksActivity::class.java).setup().visible().get()
        // Every row is looked up on the 全部 page's own list.
        val page = worksPages(activity).getValue("全部")
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rv_works)
        /** The row of the work [title], scrolled into the list's view as a user would. */
        fun row(title: String): View? {
            // The title is looked up in the adapter data first, so a work scrolled out of view is
            // still found. An index of -1 means the work is not listed, and row then returns null.
            val at = (rows.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as? MyProjectModel)?.title == title }
            if (at < 0) return null
            rows.scrollToPosition(at)
            // Fifty milliseconds of looper time let the scroll lay out the rows before they are
            // searched. The result is null while the row is not yet attached.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            return (0 until rows.childCount).map { rows.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == title }
        }
        fun toast(text: String) {
            // Waits until the latest toast reads [text], then asserts, so that a timeout fails at
            // this point.
            waitFor { ShadowToast.getTextOfLatestToast() == text }
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
        /** The work row's 更多 sheet, and in it the action row named [action]. */
        fun sheet(title: String, action: String, shot: String): View {
            waitFor { row(title) != null }
            // The 更多 button must have a size before it is tapped.
            row(title)!!.findViewById<View>(R.id.tv_more).apply { assertEquals(true, width > 0 && height > 0) }.performClick()
            ShadowLooper.idleMainLooper()
            // The last WorkSettingDialog in the page's child fragments is used, because sheets
            // opened earlier may still be listed there.
            val dialog = page.childFragmentManager.fragments.filterIsInstance<WorkSettingDialog>().last()
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.rv_list)
            waitFor { list.childCount > 0 }
            assertEquals(title, dialog.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
            capture(dialog.requireDialog().window!!.decorView, shot)
            // first throws if no row of the sheet reads [action], which fails the test. The row
            // found must also be laid out with a size.
            val item = (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_title).text.toString() == action }
            assertEquals(true, item.width > 0 && item.height > 0)
            return item
        }

        sheet("海报辰", "复制", "sheet-poster").performClick()
        toast("复制成功")
        // The copy's row shows up after the 复制成功 toast.
        waitFor { row("海报辰 副本") != null }

        // 下载分享 of a work the user has not bought: its purchase page
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The queue is cleared so that the next started activity is the one this tap starts.
        app.clearNextStartedActivities()
        sheet("海报辰", "下载分享", "sheet-poster-again").performClick()
        // The purchase page is a web page whose url names the work's id and works_type=poster.
        assertEquals(true, app.nextStartedActivity.getStringExtra("url")!!.contains("paymentpopup?works_id=$poster&works_type=poster"))
        // 分享 of an H5 the user has neither a membership nor a purchase for: its purchase page
        app.clearNextStartedActivities()
        letWebPagesOpenAgain()
        sheet("邀请函巳", "分享", "sheet-h5-share").performClick()
        // For the H5, the same kind of page opens with works_type=h5.
        assertEquals(true, app.nextStartedActivity.getStringExtra("url")!!.contains("paymentpopup?works_id=$h5&works_type=h5"))

        // the H5 offline from its sheet's switch, and back online; a first 取消 leaves it online
        fun online() = post("/works/works/detail", FormBody.Builder().add("id", h5).build()).getString("status") == "1"
        // The list's own model of the H5, used to see isOnline change without reloading the list.
        fun listed() = (rows.adapter as BaseQuickAdapter<*, *>).data.filterIsInstance<MyProjectModel>().first { it.workId == h5 }
        // switch is a var because the sheet is reopened later and its new switch replaces this
        // one.
        var switch = sheet("邀请函巳", "上线", "sheet-h5-online").findViewById<CompoundButton>(R.id.sh_check)
        /** The switch tapped, then the confirmation's [button]. */
        fun switchAnswering(button: Int, shot: String) {
            assertEquals(true, switch.width > 0 && switch.height > 0)
            switch.performClick()
            ShadowLooper.idleMainLooper()
            // The confirmation is the latest dialog shown after the switch tap. The chosen button
            // must be laid out before it is tapped.
            val confirmation = ShadowDialog.getLatestDialog()
            capture(confirmation.window!!.decorView, shot)
            confirmation.findViewById<View>(button).apply { assertEquals(true, width > 0 && height > 0) }.performClick()
        }
        assertEquals(true, switch.isChecked)
        // After 取消, the switch stays on and the server's detail still reports status "1".
        switchAnswering(R.id.cancel, "sheet-offline-confirm")
        assertEquals(true, switch.isChecked && online())
        switchAnswering(R.id.confirm, "sheet-offline-confirm")
        toast("作品下线成功")
        // The wait is on the list's model; the server's status is then checked as well.
        waitFor { !listed().isOnline }
        assertEquals(false, listed().isOnline || online())
        // The reopened sheet names the action 下线 for the work that is now offline, and its switch
        // is off.
        switch = sheet("邀请函巳", "下线", "sheet-h5-offline").findViewById(R.id.sh_check)
        assertEquals(false, switch.isChecked)
        switchAnswering(R.id.confirm, "sheet-online-confirm")
        toast("作品上线成功")
        waitFor { listed().isOnline }
        assertEquals(true, listed().isOnline && online())

        // the H5 to the recycle bin; a first 取消 keeps it
        val delete = sheet("邀请函巳", "删除", "sheet-h5")
        /** 删除, then the confirmation's [button]. */
        fun deleteAnswering(button: Int) {
            delete.performClick()
            ShadowLooper.idleMainLooper()
            val confirmation = ShadowDialog.getLatestDialog()
            capture(confirmation.window!!.decorView, "sheet-delete-confirm")
            confirmation.findViewById<View>(button).apply { assertEquals(true, width > 0 && height > 0) }.performClick()
        }
        deleteAnswering(R.id.cancel)
        // After 取消 the root folder still counts three works: the poster, its copy and the H5.
        assertEquals(3, get("/works/folders/0/works").getInt("works_total"))
        deleteAnswering(R.id.confirm)
        toast("删除成功")
        waitFor { row("邀请函巳") == null }
        capture(activity.window.decorView, "sheet-after")
        // After 删除 is confirmed, the recycle bin holds exactly the H5's id.
        assertEquals(listOf(h5), get("/works/recycle_bin").getJSONArray("works").let { bin ->
            (0 until bin.length()).map { bin.getJSONObject(it).getString("works_id") }
        })
        // Both poster rows, the original and its copy, are still listed.
        assertEquals(true, row("海报辰") != null && row("海报辰 副本") != null)
    }

    /** The work page of the works list's first work row (or the row of [title]), as a tap on that row opens it. */
    private fun openFirstWorkPage(title: String? = null): WorkActivity {
        // The event log is started before the list is built. ARouter's mContext is then set to
        // this test's application, so that the row's tap starts the work page through it.
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        // ARouter keeps the first test's application (init runs once per class loader)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val list = Robolectric.buildActivity(WorksActivity::class.java).setup().visible().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_works)
        // More than one row is needed, because the first child can be a folder row. The row tapped
        // is the first one with tv_edit, a work row, and also with [title] when a title is given.
        waitFor { rows.childCount > 1 }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first {
            it.findViewById<View>(R.id.tv_edit) != null && (title == null || it.findViewById<TextView>(R.id.tv_title).text.toString() == title)
        }.performClick()
        // The work page is built from the Intent that the tap left on the application's shadow.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(WorkActivity::class.java, intent).setup().visible().get()
    }

    /**
     * The folder_id of the work's detail; an empty string is what the test expects once the work
     * is out of every folder.
     */
    private fun folderOf(work: String) = post("/works/works/detail", FormBody.Builder().add("id", work).build()).getString("folder_id")

    @Test
    fun aWorkPagesMoreSheetMovesTheWorkIntoAFolderAndOutAgain() {
        signIn("13800000206")
        val work = newWork("海报子")
        val folder = post("/works/folders", FormBody.Builder().add("name", "活动").build()).getString("id")
        val page = openFirstWorkPage()
        // The viewer must be more than 300 px high, which shows the page has laid out its content.
        assertEquals(true, page.findViewById<View>(R.id.fragment_viewer).height > 300)
        // Opens the page's 更多 sheet and returns its folder row, whose text tells which move the
        // sheet offers.
        fun sheetFolder(): TextView {
            page.findViewById<View>(R.id.tv_more).performClick()
            ShadowLooper.idleMainLooper()
            return (page.supportFragmentManager.findFragmentByTag("WorkSettingDialog") as DialogFragment)
                .requireView().findViewById(R.id.tv_folder)
        }

        // a work in no folder is offered the folder list
        sheetFolder().apply { assertEquals("移入文件夹", text.toString()) }.performClick()
        // Once the folders dialog is shown, a tap on its first row picks the only folder, 活动.
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("FoldersDialog") as DialogFragment).requireView()
            .findViewById<RecyclerView>(R.id.rv_folders).getChildAt(0).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "移入文件夹操作成功" }
        assertEquals(folder, folderOf(work))

        sheetFolder().apply { assertEquals("移出文件夹", text.toString()) }.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "移出文件夹操作成功" }
        // After the move out, the server reports an empty folder_id.
        assertEquals("", folderOf(work))
    }

    @Test
    fun anH5WorksSettingsShowItsTitleAndTheMembersOverlayOnlyOverTheShareRows() {
        signIn("13800000208")
        // Only this work exists for the user, so openFirstWorkPage opens it.
        post("/works/index/add", FormBody.Builder().add("spec_id", "317").add("title", "邀请函卯").build())
        val page = openFirstWorkPage()
        page.findViewById<View>(R.id.tv_more).performClick()
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("WorkSettingDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_setting).performClick()
        // The settings tap starts PosterShareActivity, which is built from the Intent it queued.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val share = Robolectric.buildActivity(PosterShareActivity::class.java, intent).setup().visible().get()
        val overlay = share.findViewById<View>(R.id.view_unable)
        // The overlay is shown only after some later step, so the test waits for it before
        // measuring.
        waitFor { overlay.visibility == View.VISIBLE }

        val title = share.findViewById<EditText>(R.id.et_poster_title_edit)
        assertEquals("邀请函卯", title.text.toString())
        // The on-screen y of a view's top edge.
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        // The overlay begins at or below the bottom of the title field, and its top equals the top
        // of the item_share_to_wechat_circle row.
        assertEquals(true, top(overlay) >= top(title) + title.height)
        assertEquals(top(share.findViewById(R.id.item_share_to_wechat_circle)), top(overlay))
    }

    @Test
    fun renamingAPosterInItsSettingsRetitlesItsPage() {
        signIn("13800000207")
        val work = newWork("海报丑")
        val page = openFirstWorkPage()
        page.findViewById<View>(R.id.tv_more).performClick()
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("WorkSettingDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_setting).performClick()
        ShadowLooper.idleMainLooper()
        // The poster settings dialog is looked up by its tag, WorkPosterSettingDialog.
        val settings = (page.supportFragmentManager.findFragmentByTag("WorkPosterSettingDialog") as DialogFragment).requireView()
        settings.findViewById<EditText>(R.id.et_poster_title_edit).setText("海报寅")
        settings.findViewById<View>(R.id.tv_save).performClick()
        val title = page.findViewById<TextView>(R.id.tv_title)
        // The page's title changes after the save, and the server's detail carries the new title
        // as well.
        waitFor { title.text.toString() == "海报寅" }
        assertEquals("海报寅", title.text.toString())
        assertEquals("海报寅", post("/works/works/detail", FormBody.Builder().add("id", work).build()).getString("title"))

        // an emptied title: the server keeps the last one, and so does the page
        ShadowToast.reset()
        page.findViewById<View>(R.id.tv_more).performClick()
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.fragments.last { it.tag == "WorkSettingDialog" } as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_setting).performClick()
        ShadowLooper.idleMainLooper()
        // The last fragment with each tag is used, since dialogs from the first rename may still
        // be held and findFragmentByTag could return one of them.
        val again = (page.supportFragmentManager.fragments.last { it.tag == "WorkPosterSettingDialog" } as DialogFragment).requireView()
        again.findViewById<EditText>(R.id.et_poster_title_edit).setText("")
        again.findViewById<View>(R.id.tv_save).performClick()
        // The toasts were reset just before, so only a toast from this save can end the wait.
        waitFor { ShadowToast.getTextOfLatestToast() == "操作成功" }
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast())
        assertEquals("海报寅", title.text.toString())
        assertEquals("海报寅", post("/works/works/detail", FormBody.Builder().add("id", work).build()).getString("title"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareOnTheWorkPageOpensTheShareSettingsForAMemberAndThePurchaseForOthers() {
        signIn("13800000210")
        // The membership expires 30 days ahead, counted in seconds: 30 * 86400 = 2592000 s after
        // now.
        AppServer.grantVip(DefaultUserRepo.getInstance().loginUid!!, "senior", System.currentTimeMillis() / 1000 + 30 * 86400)
        newWork("海报午")
        post("/works/index/add", FormBody.Builder().add("spec_id", "317").add("title", "邀请函未").build())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        /** 分享 on the page of [title], whose data button reads [data] (an H5's data, a poster's save). */
        fun share(title: String, data: String, shot: String): Intent {
            val page = openFirstWorkPage(title)
            assertEquals(title, page.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(data, page.findViewById<TextView>(R.id.tv_check_data).text.toString())
            capture(page.window.decorView, shot)
            // The queue is cleared and the web page tap guard is reset, so the Intent returned is
            // the one started by this tap.
            app.clearNextStartedActivities()
            letWebPagesOpenAgain()
            page.findViewById<View>(R.id.tv_share).apply { assertEquals(true, width > 0 && height > 0) }.performClick()
            ShadowLooper.idleMainLooper()
            val next = app.nextStartedActivity
            // The page is finished after its Intent is taken, so each share starts again from a
            // freshly built works list.
            page.finish()
            return next
        }

        // a member's poster goes to the poster share settings, the H5 to the share page
        val posterShare = share("海报午", "保存图片", "share-poster-member")
        // The member's poster goes to PosterImportNewActivity.
        assertEquals(PosterImportNewActivity::class.java.name, posterShare.component!!.className)
        Robolectric.buildActivity(PosterImportNewActivity::class.java, posterShare).setup().visible().get().apply {
            capture(window.decorView, "share-poster-settings")
            finish()
        }
        val settings = Robolectric.buildActivity(PosterShareActivity::class.java, share("邀请函未", "查看数据", "share-h5-member"))
            .setup().visible().get()
        capture(settings.window.decorView, "share-h5-settings")
        assertEquals("邀请函未", settings.findViewById<EditText>(R.id.et_poster_title_edit).text.toString())
        settings.finish()

        // a user with neither membership nor purchase is offered the purchase of this work, a poster or an H5
        signIn("13800000212")
        // This work is made after signing in with another number, so the row found by its title
        // belongs to the new user.
        val other = newWork("海报申")
        val offer = share("海报申", "保存图片", "share-poster-other")
        assertEquals(NewCommonWebViewActivity::class.java.name, offer.component!!.className)
        // For this user the poster's 分享 opens the web purchase page, whose url names this work and
        // works_type=poster.
        assertEquals(true, offer.getStringExtra("url")!!.contains("paymentpopup?works_id=$other&works_type=poster"))
        val otherH5 = post("/works/index/add", FormBody.Builder().add("spec_id", "317").add("title", "邀请函酉").build()).getString("id")
        val h5Offer = share("邀请函酉", "查看数据", "share-h5-other")
        assertEquals(true, h5Offer.getStringExtra("url")!!.contains("paymentpopup?works_id=$otherH5&works_type=h5"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun inATeamAWorkMadeThereOpensWithItsBarAndBecomesATeamTemplateThatItsPageSetsAndDeletes() {
        Teams.teamWith("13800000213")
        // Waits for the team details so that the repo's current team is set before the work is
        // added.
        Teams.await(DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetailObservable())
        // A work is added from template T0002 inside the team, with no title given.
        post("/works/index/add", FormBody.Builder().add("template_id", "T0002").build())
        val page = openFirstWorkPage()
        // ll_controller, the bar that the test's name refers to, must be shown and laid out.
        assertEquals(true, page.findViewById<View>(R.id.ll_controller).run { isShown && height > 0 })
        // The VIP button's text arrives later, so the wait is on 无限次去水印.
        waitFor { page.findViewById<TextView>(R.id.tv_buy_vip).text.toString() == "无限次去水印" }
        capture(page.window.decorView, "team-work")
        page.findViewById<View>(R.id.tv_more).performClick()
        ShadowLooper.idleMainLooper()
        (page.supportFragmentManager.findFragmentByTag("WorkSettingDialog") as DialogFragment).requireView()
            .findViewById<View>(R.id.tv_diy_template).apply { assertEquals(true, isEnabled && height > 0) }.performClick()
        // The diy template row must be enabled and laid out, and its tap ends with the toast 操作成功.
        waitFor { ShadowToast.getTextOfLatestToast() == "操作成功" }
        page.finish()

        // 我的 → 模板 → 我创建的 → the template: 设置 saves its title, 删除 (confirmed) removes it
        val cells = createdTemplates().findViewById<RecyclerView>(R.id.rv_templates_recycler_view)
        // The cell at adapter position 1 is the one tapped, so the wait is for its view holder.
        waitFor { cells.findViewHolderForAdapterPosition(1) != null }
        cells.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val detail = Robolectric.buildActivity(CreatedTemplateDetailActivity::class.java, app.nextStartedActivity).setup().visible().get()
        val setting = detail.findViewById<View>(R.id.tv_setting)
        val delete = detail.findViewById<View>(R.id.tv_delete)
        // The detail page's 设置 and 删除 become enabled later, so the test waits for both before
        // checking their widths.
        waitFor { setting.isEnabled && delete.isEnabled }
        assertEquals(true, setting.isEnabled && delete.isEnabled && setting.width > 0 && delete.width > 0)
        capture(detail.window.decorView, "team-template")
        setting.performClick()
        val settings = Robolectric.buildActivity(TemplateShareActivity::class.java, app.nextStartedActivity).setup().visible().get()
        settings.findViewById<EditText>(R.id.et_poster_title_edit).setText("招生模板")
        // The toolbar's right text must read 保存 and be shown with a width before it is tapped.
        settings.findViewById<TextView>(R.id.tv_toolbar_right_text).apply { assertEquals("保存" to true, text.toString() to (isShown && width > 0)) }.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The first diy template the server lists carries the saved title 招生模板.
        assertEquals("招生模板", get("/diy_templates?store_category_id=").getJSONArray("list").getJSONObject(0).getString("title"))
        settings.finish()
        delete.performClick()
        // button2 of the latest dialog confirms the delete. The detail page then finishes, and the
        // server's total drops to 0.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button2).performClick()
        waitFor { detail.isFinishing }
        assertEquals(0, get("/diy_templates?store_category_id=").getInt("total"))
    }

    /** 我的 → 模板 → 我创建的, on its tab 全部: the page of the self-made templates. */
    private fun createdTemplates(): View {
        // Reaches the created-templates fragment through tv_template_mine, then taps the first tab
        // of its tab row. It returns the view of the one list fragment whose userVisibleHint is
        // true, and single throws if none or more than one is visible.
        val templates = Robolectric.buildActivity(MyTemplatesActivity::class.java).setup().visible().get()
        waitFor { templates.supportFragmentManager.fragments.any { it is CreatedTemplateFragment } }
        templates.findViewById<View>(R.id.tv_template_mine).performClick()
        val created = templates.supportFragmentManager.fragments.filterIsInstance<CreatedTemplateFragment>().single()
        created.requireView().findViewById<android.view.ViewGroup>(R.id.ll_my_tempaltes_tab_layout).getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        return created.childFragmentManager.fragments.filterIsInstance<CreatedTemplateListFragment>()
            .single { it.userVisibleHint }.requireView()
    }

    @Test
    fun theListsHoldTheWorksAndTemplatesOfTheAccountOrTeamSignedInAndEachWorkOpensWithItsBar() {
        // Builds a team of two numbers and keeps its id for the member's switch later.
        val team = Teams.teamWith("13800000214", "13800000215")
        val repo = DefaultUserRepo.getInstance()
        val teamWork = post("/works/index/add", FormBody.Builder().add("template_id", "T0002").add("title", "团队海报").build())
            .getString("id")
        // The team's work is turned into a team template.
        post("/works_to_template", FormBody.Builder().add("works_id", teamWork).build())
        // changeToTeam with the account's own uid switches back to the personal account, so the
        // next newWork lands there.
        Teams.await(repo.changeToTeam(repo.accountUid!!))
        val own = newWork("个人海报")
        /** The works of the works screen's 全部 page, once they are [expected]; each row opens its page with the bar. */
        fun listedAndOpened(vararg expected: String, titles: List<String>) {
            // A fresh works screen is built on each call, so the list reflects the account signed
            // in at that moment.
            val activity = Robolectric.buildActivity(WorksActivity::class.java).setup().visible().get()
            fun shown() = (worksPages(activity).getValue("全部").requireView().findViewById<RecyclerView>(R.id.rv_works).adapter
                as BaseQuickAdapter<*, *>).data.filterIsInstance<MyProjectModel>().map { it.workId }
            // The ids are compared as an ordered list, so both the content and the newest-first
            // order must match.
            waitFor { shown() == expected.toList() }
            assertEquals(expected.toList(), shown())
            for (title in titles) {
                val page = openFirstWorkPage(title)
                assertEquals(true, page.findViewById<View>(R.id.ll_controller).run { isShown && height > 0 })
                page.finish()
            }
        }

        // the admin's personal account: its own work, and none of the team's templates
        listedAndOpened(own, titles = listOf("个人海报"))
        // The personal account sees the empty view rather than the team's template.
        val none = createdTemplates()
        waitFor { none.findViewById<View>(R.id.empty).isShown }
        assertEquals(true, none.findViewById<View>(R.id.empty).isShown)

        // a member in the team: the team's works, the admin's made there and the member's, and the team's template
        Teams.signIn("13800000215")
        // The member switches into the team, so the work made next belongs to the team.
        Teams.await(repo.changeToTeam(team))
        val member = newWork("成员海报")
        // Newest first: the member's work comes before the admin's team work, and both pages open
        // with the bar.
        listedAndOpened(member, teamWork, titles = listOf("成员海报", "团队海报"))
        val cells = createdTemplates().findViewById<RecyclerView>(R.id.rv_templates_recycler_view)
        // The member's template list must reach two items, the count asserted after the wait.
        waitFor { cells.adapter!!.itemCount == 2 }
        assertEquals(2, cells.adapter!!.itemCount)

        // the admin's personal work is not the team's: copying it fails
        val page = WorkPage()
        // Signed in as the member, the attempt to copy the admin's personal work reports only
        // "failed".
        VerifyTokenCallback(WorkRepository.getInstance(), "").apply { attach(page) }.copyWork(own)
        waitFor { page.reports.isNotEmpty() }
        assertEquals(listOf("failed"), page.reports)
    }

    @Test
    fun searchingMyWorksShowsHowManyWereFound() {
        signIn("13800000205")
        // the event log the rows report to starts once the user has agreed to the privacy terms
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        newWork("海报辛")
        newWork("海报癸")
        newWork("邀请函壬")
        // allCategory() is passed as the all_category extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), WorksResultActivity::class.java)
            .putExtra("all_category", allCategory())
        val activity = Robolectric.buildActivity(WorksResultActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.etSearch).setText("海报")
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search
        // key would.
        activity.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null)
        val count = activity.findViewById<TextView>(R.id.tv_count)
        waitFor { count.text.isNotEmpty() }
        // Two of the three titles contain 海报, so the count reads 共搜索到2个作品.
        assertEquals("共搜索到2个作品", count.text.toString())
    }
}
