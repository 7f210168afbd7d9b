/*
 * Tests the collection screen against a local AppServer. Data is seeded over HTTP (favourite) or
 * through AppServer.collectTopic, and removals are checked on the server afterwards. Teams.signIn
 * gives each test its own user, and the repo it returns supplies the uid and token for the direct
 * requests. page finds a pager fragment by its category-id argument, so it works only once the
 * tabs have been built. The topic test builds the activity with visible() so cells get real sizes,
 * and destroys it at the end.
 */
package com.garlanex.app.store.collection

import android.view.View
import android.widget.TextView
import com.garlanex.app.R
import com.garlanex.app.SampleApplication
import com.garlanex.app.store.collection.ui.CollectionActivity
import com.garlanex.app.store.collection.ui.CollectionListFragment
import com.garlanex.app.store.collection.ui.SpecialTopicsFragment
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.store.ui.view.recyclerview.LoadRecyclerView
import com.garlanex.app.team.Teams
import com.garlanex.user.data.user.DefaultUserRepo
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
 * The mine tab's 收藏 (CollectionActivity): the templates favourited on their detail pages list under 全部 and
 * under their top store category, their cells showing as the list opens, and 编辑 removes the chosen ones; a
 * collected special topic opens its page, and 编辑 removes the chosen one.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {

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
     * Polls every 20 ms for up to 10 s, idling the main looper between checks. It returns quietly
     * on timeout, leaving the failure to the assertion that follows.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    /** The template's detail page favouriting it (TemplateRepository's POST template_collect). */
    private fun favourite(templateId: String): Int {
        val repo = DefaultUserRepo.getInstance()
        val request = Request.Builder().url(AppServer.baseUrl() + "/api/plat/v1/users/${repo.loginUid}/template_collect")
            .header("token", repo.getToken()).post(FormBody.Builder().add("template_id", templateId).build()).build()
        OkHttpClient().newCall(request).execute().use { return JSONObject(it.body()!!.string()).getInt("success") }
    }

    /** The pager's page of the category ids given (the 全部 tab joins the top categories' ids). */
    private fun page(activity: CollectionActivity, type: String) = activity.supportFragmentManager.fragments
        .filterIsInstance<CollectionListFragment>().first { it.arguments!!.getString(CollectionListFragment.TYPE_ARG) == type }

    @Test
    fun favouritesListUnderAllAndTheirCategoryAndEditRemovesOne() {
        // the privacy consent given, as on the splash: the app starts its services
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        val repo = Teams.signIn("13800000075")
        // Two favourites in different categories, so that 全部 and the single-category tab can be
        // told apart.
        assertEquals(1, favourite("T0001")) // a phone poster
        assertEquals(1, favourite("T0005")) // a flip-page H5
        assertEquals(0, favourite("T9999")) // no such template: refused

        val activity = Robolectric.buildActivity(CollectionActivity::class.java).setup().get()
        val tabs = activity.findViewById<android.view.ViewGroup>(R.id.tab_container)
        // The tabs are added only after the categories load, so the test waits for all four.
        waitFor { tabs.childCount == 4 }
        assertEquals(listOf("全部", "海报", "H5", "专题"), (0 until 4).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // "10,20" is the 全部 page. The second tab's page is "10" alone and holds only the poster.
        val all = page(activity, "10,20")
        // templates is null until the first page of results arrives, hence the safe call.
        waitFor { all.templates?.size == 2 }
        assertEquals(setOf("T0001", "T0005"), all.templates.map { it.templateId }.toSet())
        // the cells show their picture and title as the list first opens, before any 编辑
        val cells = all.requireView().findViewById<LoadRecyclerView>(R.id.rv_collection_recycler_view)
        // Waiting for position headerSize + 1 means the second cell is bound too. With one header
        // row, that is positions 1 and 2.
        waitFor { cells.findViewHolderForAdapterPosition(cells.headerSize + 1) != null }
        for (i in 0 until 2) {
            val cell = cells.findViewHolderForAdapterPosition(cells.headerSize + i)!!.itemView
            // A nonzero width means the cell was measured and laid out with its picture and title.
            assertTrue(cell.findViewById<View>(R.id.iv_works_image).width > 0 && cell.findViewById<View>(R.id.tv_works_text).width > 0)
        }

        tabs.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        // The 海报 tab's fragment, looked up after its tab was tapped and the looper ran.
        val posters = page(activity, "10")
        waitFor { posters.templates?.size == 1 }
        assertEquals("T0001", posters.templates[0].templateId)

        // 编辑, choose the poster, 删除
        activity.findViewById<View>(R.id.tv_toolbar_right_text).performClick()
        val list = posters.requireView().findViewById<LoadRecyclerView>(R.id.rv_collection_recycler_view)
        waitFor { list.findViewHolderForAdapterPosition(list.headerSize) != null }
        // headerSize is the first real row, which here is the only one, T0001.
        list.findViewHolderForAdapterPosition(list.headerSize)!!.itemView.performClick()
        posters.requireView().findViewById<View>(R.id.tv_collection_delete).performClick()
        // The list empties only after the server has accepted the delete.
        waitFor { posters.templates.isEmpty() }
        // A GET on the same path lists what is left. T0001 is gone and T0005 stays, so only the
        // chosen template went, even though the page showed one category.
        val request = Request.Builder().url(AppServer.baseUrl() + "/api/plat/v1/users/${repo.loginUid}/template_collect")
            .header("token", repo.getToken()).build()
        val left = OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
        assertEquals(listOf(false, true), listOf(left.contains("T0001"), left.contains("T0005")))
    }

    @Test
    fun aTopicOpensItsPageAndEditRemovesTheChosenOne() {
        (RuntimeEnvironment.getApplication() as SampleApplication).startAfterAgreement()
        // A separate number from the first test, so its favourites do not appear here.
        val repo = Teams.signIn("13800000461")
        // a topic's web page collects it; nothing in the app does
        for (id in listOf("A1", "A2")) {
            // Each topic gets an id, a title, a banner path and the page URL that a tap should
            // open.
            AppServer.collectTopic(repo.loginUid, id, "专题$id", "/oss/static/banner/B0001.png", AppServer.baseUrl() + "/topics/$id")
        }
        // Reads page 1 of the user's topic collections (up to 24) with uid and token headers and
        // returns their activity ids in the server's order.
        fun onServer() = OkHttpClient().newCall(Request.Builder().url(AppServer.baseUrl() + "/user/activity/collections?page=1&page_size=24")
            .header("uid", repo.loginUid!!).header("token", repo.getToken()!!).build()).execute().use { JSONObject(it.body()!!.string()) }
            .getJSONObject("data").getJSONArray("collections").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("activity_id") } }

        // visible() attaches the window so cells are laid out with nonzero sizes, which cell
        // checks.
        val controller = Robolectric.buildActivity(CollectionActivity::class.java).setup().visible()
        val activity = controller.get()
        val tabs = activity.findViewById<android.view.ViewGroup>(R.id.tab_container)
        waitFor { tabs.childCount == 4 }
        // Child 3 is the 专题 tab, which swaps in the topics fragment.
        tabs.getChildAt(3).performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is SpecialTopicsFragment } }
        val topics = activity.supportFragmentManager.fragments.filterIsInstance<SpecialTopicsFragment>().single()
        val list = topics.requireView().findViewById<LoadRecyclerView>(R.id.rv_collection_recycler_view)
        // This list has no header row: position 1 bound means both topics, A1 at 0 and A2 at 1,
        // are showing.
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        fun cell(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.also { assertTrue(it.width > 0 && it.height > 0) }

        // a tap opens the tapped topic's page
        cell(1).performClick()
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page?.component?.className)
        // The extra is exactly the URL given to collectTopic for A2.
        assertEquals(AppServer.baseUrl() + "/topics/A2", page.getStringExtra(CommonWebViewActivity.EXTRA_URL))

        // 编辑, 删除 with nothing chosen: nothing removed; then choose the first topic and 删除
        activity.findViewById<View>(R.id.tv_toolbar_right_text).performClick()
        val chosen = topics.requireView().findViewById<TextView>(R.id.tv_collection_choose_num)
        // Pressing 删除 with nothing chosen must leave both topics on the server.
        topics.requireView().findViewById<View>(R.id.tv_collection_delete).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("A1", "A2"), onServer())
        cell(0).performClick()
        // The counter reflects the single choice straight away, before any delete.
        assertEquals("已选择1项", chosen.text.toString())
        topics.requireView().findViewById<View>(R.id.tv_collection_delete).performClick()
        // The local list shrinks once the server answers. The server is then checked on its own.
        waitFor { topics.topics.size == 1 }
        assertEquals(listOf("A2"), topics.topics.map { it.topicId })
        assertEquals(listOf("A2"), onServer())
        // Ends the activity's lifecycle so it is not left running into later tests.
        controller.pause().stop().destroy()
    }
}
