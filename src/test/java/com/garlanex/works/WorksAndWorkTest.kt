package com.garlanex.works

import android.content.DialogInterface
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.MakaLogManagerNew
import com.common.base.template.bean.MyProjectModel
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.allCategory
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.user.LoginSource
import com.garlanex.user.data.user.PhoneLoginRequest
import com.garlanex.work.VerifyTokenCallback
import com.garlanex.work.WorkContract
import com.garlanex.work.data.WorkRepository
import com.garlanex.works.R
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.works.tab.WorksActivity
import com.garlanex.works.works.WorksContract
import com.garlanex.works.works.WorksResultActivity
import com.garlanex.works.works.WorksResultFragment
import com.garlanex.works.works.WorksResultPresenter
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
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * The works list and a work's operations as the works screens drive them: WorksResultPresenter over
 * the repository of RepositoryProvider (the list page), and the work presenter (WorkActivity's, the
 * list's WorkPresenter) over WorkRepository, answered by the stand-in for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class WorksAndWorkTest {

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

    private val http = OkHttpClient()

    private fun signIn(phone: String) {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", phone).subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, phone, AppServer.lastCode(phone)))
            .subscribeOn(Schedulers.io()).blockingFirst()
    }

    /** A call of the editor or folder screens, as the signed-in user. */
    private fun post(path: String, form: FormBody): JSONObject {
        val repo = DefaultUserRepo.getInstance()
        val request = Request.Builder().url(AppServer.baseUrl() + path).post(form)
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()).getJSONObject("data") }
    }

    private fun newWork(title: String) =
        post("/works/index/add", FormBody.Builder().add("spec_id", "1").add("title", title).build()).getString("id")

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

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

        presenter.refreshWorks(true, "0", null)
        waitFor { page.loads == 1 }
        assertEquals(listOf(third, second, first), page.works.map { it.workId })
        assertEquals(3, page.count)

        // one page of 30 holds them all
        presenter.loadMoreWorks(true, "0", null)
        assertEquals(true, page.noMore)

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
        val presenter = VerifyTokenCallback(WorkRepository.getInstance(), "")
        presenter.attach(page)
        fun run(expected: Int, call: () -> Unit) {
            call()
            waitFor { page.reports.size == expected }
        }

        run(1) { presenter.copyWork(work) }
        run(2) { presenter.moveToFolder(folder, work) }
        run(3) { presenter.removeFromFolder(folder, work) }
        // no longer in that folder
        run(4) { presenter.removeFromFolder(folder, work) }
        run(5) { presenter.onlineWork(work) }
        run(6) { presenter.offlineWork(work) }
        run(7) { presenter.deleteWork(work) }
        run(8) { presenter.copyWork(work) }

        assertEquals(listOf("copied", "in folder $folder", "out of folder", "action failed", "online", "offline",
            "deleted", "failed"), page.reports)
        assertEquals(0, page.dialogs)
        val left = ListPage()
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

        presenter.loadWorkAuths("poster")
        waitFor { page.reports.size == 1 }
        presenter.loadWorkAuths("maka")
        waitFor { page.reports.size == 2 }
        presenter.transferToTeam(work)
        waitFor { page.reports.size == 3 }
        presenter.resume()

        assertEquals(listOf("无限次去水印 false", "去除尾页 false", "result false"), page.reports)
        assertEquals(false, refreshed)
    }

    @Test
    fun theWorksPageOpensOnAllTheUsersWorksAndSplitsThemByCategory() {
        signIn("13800000204")
        val poster = newWork("海报己")
        val h5 = post("/works/index/add", FormBody.Builder().add("spec_id", "3").add("title", "邀请函庚").build()).getString("id")
        val activity = Robolectric.buildActivity(WorksActivity::class.java).setup().get()

        fun pages(f: List<Fragment>): List<WorksResultFragment> =
            f.filterIsInstance<WorksResultFragment>() + f.flatMap { pages(it.childFragmentManager.fragments) }
        fun shown() = pages(activity.supportFragmentManager.fragments).associate { page ->
            page.requireArguments().getParcelable<Category>("category")!!.name to
                (page.requireView().findViewById<RecyclerView>(R.id.rv_works).adapter as BaseQuickAdapter<*, *>)
                    .data.filterIsInstance<MyProjectModel>().map { it.workId }
        }
        waitFor { shown()["全部"].orEmpty().size == 2 && shown()["海报"].orEmpty().isNotEmpty() }
        assertEquals(listOf(h5, poster), shown()["全部"])
        assertEquals(listOf(poster), shown()["海报"])
    }

    @Test
    fun searchingMyWorksShowsHowManyWereFound() {
        signIn("13800000205")
        // the event log the rows report to starts once the user has agreed to the privacy terms
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        newWork("海报辛")
        newWork("海报癸")
        newWork("邀请函壬")
        val intent = Intent(RuntimeEnvironment.getApplication(), WorksResultActivity::class.java)
            .putExtra("all_category", allCategory())
        val activity = Robolectric.buildActivity(WorksResultActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.etSearch).setText("海报")
        activity.onEditorAction(null, EditorInfo.IME_ACTION_SEARCH, null)
        val count = activity.findViewById<TextView>(R.id.tv_count)
        waitFor { count.text.isNotEmpty() }
        assertEquals("共搜索到2个作品", count.text.toString())
    }
}
