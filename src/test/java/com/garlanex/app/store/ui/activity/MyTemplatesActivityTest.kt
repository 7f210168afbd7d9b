/*
 * Tests "my templates" against the local AppServer. Each test signs in with its own number so its
 * data stays separate in the shared repo. The first test collects a poster through the app's
 * TemplateRepository. The second creates works and turns them into self-made templates over HTTP.
 * Each tab helper taps a tab and returns the pager page whose userVisibleHint is set, that is, the
 * page now shown. The second test follows a tap from list to detail to editor, then checks the new
 * work's title on the server.
 */
package com.garlanex.app.store.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.h5editor.ui.activity.H5EditorActivity
import com.garlanex.app.postereditor.model.EditorModel
import com.garlanex.app.store.ui.fragment.CreatedTemplateFragment
import com.garlanex.app.store.ui.fragment.CreatedTemplateListFragment
import com.garlanex.app.store.ui.fragment.MyTemplateListFragment
import com.garlanex.app.store.ui.fragment.MyTemplatesFragment
import com.garlanex.template.data.repository.RepositoryFactory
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

/**
 * "My templates" (from the mine tab), the bought and collected ones by store category: a collected poster
 * template is on the tab of all categories, and the H5 tab, with none of its own and no membership to lend any, says
 * so; the self-made templates (我创建的) list under 全部 and their top category, and one opened becomes a new work in
 * the editor.
 */
@RunWith(RobolectricTestRunner::class)
class MyTemplatesActivityTest {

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
     * Polls every 20 ms for up to 10 s, idling the main looper. It returns on timeout without
     * failing.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aCollectedTemplateIsOnItsCategorysTabAndAnEmptyTabSaysSo() {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000074").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000074", AppServer.lastCode("13800000074")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // a phone poster of the catalog (category 海报)
        RepositoryFactory.provideTemplateRepository().addCollect(repo.loginUid!!, "T0001")
            .subscribeOn(Schedulers.io()).blockingFirst()

        // The collect above went through the app's own TemplateRepository and blocked until the
        // server accepted it.
        val activity = Robolectric.buildActivity(MyTemplatesActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is MyTemplatesFragment } }
        // This switches the screen to the bought-and-collected fragment.
        activity.findViewById<View>(R.id.tv_template_member).performClick()
        val mine = activity.supportFragmentManager.fragments.filterIsInstance<MyTemplatesFragment>().single()
        // Taps the tab at index and returns the view of the one list page marked user-visible.
        // single throws if none or several are marked.
        fun tab(index: Int): View {
            mine.requireView().findViewById<android.view.ViewGroup>(R.id.ll_my_tempaltes_tab_layout).getChildAt(index).performClick()
            ShadowLooper.idleMainLooper()
            return mine.childFragmentManager.fragments.filterIsInstance<MyTemplateListFragment>()
                .single { it.userVisibleHint }.requireView()
        }

        // the tabs: 全部 (the store's categories' ids joined), 海报, H5
        val all = tab(0).findViewById<RecyclerView>(R.id.rv_templates_recycler_view)
        waitFor { (all.adapter?.itemCount ?: 0) > 0 }
        // Only T0001 was collected, so the 全部 tab holds exactly one cell.
        assertEquals(1, all.adapter!!.itemCount)

        // Index 2 is H5. Nothing was collected there, so its empty-state layout shows.
        val h5 = tab(2)
        waitFor { h5.findViewById<View>(R.id.ll_template_no_data).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, h5.findViewById<View>(R.id.ll_template_no_data).visibility)
    }

    @Test
    fun selfMadeTemplatesListByTabAndOneBecomesAWork() {
        val repo = DefaultUserRepo.getInstance()
        repo.sendVerificationCode("login", "13800000462").subscribeOn(Schedulers.io()).blockingFirst()
        repo.login(PhoneLoginRequest(LoginSource.VERIFYCODE.source, "13800000462", AppServer.lastCode("13800000462")))
            .subscribeOn(Schedulers.io()).blockingFirst()
        // Sends a GET, or a POST when a form is given, with uid and token headers, and returns the
        // whole JSON answer.
        fun call(path: String, form: FormBody? = null) = OkHttpClient().newCall(Request.Builder().url(AppServer.baseUrl() + path)
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).apply { if (form != null) post(form) }.build())
            .execute().use { JSONObject(it.body()!!.string()) }
        // a work from a phone poster and one from a flip-page H5, each saved as a template of the user's own
        for (template in listOf("T0001", "T0005")) {
            // The work's id, which then becomes a self-made template.
            val work = call("/works/index/add", FormBody.Builder().add("template_id", template).build()).getJSONObject("data").getString("id")
            call("/works_to_template", FormBody.Builder().add("works_id", work).build())
        }

        // visible() lays the views out so that widths can be checked later.
        val controller = Robolectric.buildActivity(MyTemplatesActivity::class.java).setup().visible()
        val activity = controller.get()
        waitFor { activity.supportFragmentManager.fragments.any { it is CreatedTemplateFragment } }
        // Switches to the self-made templates fragment.
        activity.findViewById<View>(R.id.tv_template_mine).performClick()
        val created = activity.supportFragmentManager.fragments.filterIsInstance<CreatedTemplateFragment>().single()
        fun tab(index: Int): RecyclerView {
            created.requireView().findViewById<android.view.ViewGroup>(R.id.ll_my_tempaltes_tab_layout).getChildAt(index).performClick()
            ShadowLooper.idleMainLooper()
            return created.childFragmentManager.fragments.filterIsInstance<CreatedTemplateListFragment>()
                .single { it.userVisibleHint }.requireView().findViewById(R.id.rv_templates_recycler_view)
        }
        // the titles of the cells shown (after the list's padding row)
        fun titles(list: RecyclerView): List<String> {
            waitFor { list.findViewHolderForAdapterPosition(1) != null }
            return (1 until list.adapter!!.itemCount).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.tv_works_text).text.toString()
            }
        }
        // 全部 shows both templates. Each category tab shows only its own.
        assertEquals(listOf("618大促海报", "年会邀请函"), titles(tab(0)))
        assertEquals(listOf("年会邀请函"), titles(tab(2)))
        val posters = tab(1)
        assertEquals(listOf("618大促海报"), titles(posters))

        // the poster template's page, 使用: a new work of the user, open in the editor
        posters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(CreatedTemplateDetailActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().visible()
        // A positive width means the button is laid out and shown before it is tapped.
        detail.get().findViewById<View>(R.id.tv_edit).also { assertTrue(it.width > 0) }.performClick()
        var editor: android.content.Intent? = null
        waitFor { editor = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; editor != null }
        assertEquals(H5EditorActivity::class.java.name, editor?.component?.className)
        // The editor's model carries the id of the work just created from the template.
        val work = editor!!.getParcelableExtra<EditorModel>("model")!!.eventId
        // The server holds a work of this user with the template's title.
        assertEquals("618大促海报", call("/users/${repo.loginUid}/works/$work").getJSONObject("data").getString("title"))
        detail.pause().stop().destroy()
        controller.pause().stop().destroy()
    }
}
