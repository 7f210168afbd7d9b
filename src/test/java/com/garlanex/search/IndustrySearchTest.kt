package com.garlanex.search

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garlanex.app.SchemeFilterActivity
import com.garlanex.store.data.Template
import org.robolectric.Shadows.shadowOf
import com.common.base.MakaLogManagerNew
import com.common.base.search.bean.HotSearchModel
import com.garlanex.search.search.IndustrySearchActivity
import com.garlanex.store.R
import com.garlanex.store.ui.search.category.SearchCategoryFragment
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.server.AppServer

/**
 * A keyword search as the search screen runs it: IndustrySearchActivity opened with a keyword starts
 * the search, SearchCategoryFragment asks the stand-in's search service and shows one tab per
 * category of the results, after its "all" tab.
 */
@RunWith(RobolectricTestRunner::class)
class IndustrySearchTest {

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

    /** The search screen a maka search link opens (as a floor's "more" or a hot word sends it). */
    private fun openedByLink(keyword: String): IndustrySearchActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        com.garlanex.app.JumpUtil().showMessage(app, "maka://home/search/newSearch?keywords=" + keyword)
        val link = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(SchemeFilterActivity::class.java, Intent(link).setClass(app, SchemeFilterActivity::class.java)).create()
        return Robolectric.buildActivity(IndustrySearchActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The titles of the result rows shown, or the note shown instead of them, once the search has answered. */
    private fun shownResults(activity: IndustrySearchActivity): String {
        fun find(v: View): String? = when {
            v is RecyclerView && v.id == R.id.templates && v.isShown && v.adapter!!.itemCount > 1 ->
                (v.adapter as BaseQuickAdapter<*, *>).data.joinToString { (it as Template).title }
            v is TextView && v.isShown && v.text.toString() == "暂无内容" -> "暂无内容"
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            find(activity.window.decorView)?.let { return it }
        }
        return ""
    }

    @Test
    fun searchLinksListTheTemplatesOfTheirKeywordOrSayThereAreNone() {
        MakaLogManagerNew.init(org.robolectric.RuntimeEnvironment.getApplication())
        assertEquals("618大促海报", shownResults(openedByLink("海报")))
        assertEquals("年会邀请函", shownResults(openedByLink("邀请函")))
        assertEquals("暂无内容", shownResults(openedByLink("潜水艇")))
    }

    @Test
    fun aKeywordSearchShowsTheResultsCategoriesAsTabs() {
        // the app's start sets up the event log that the result pages write to
        MakaLogManagerNew.init(org.robolectric.RuntimeEnvironment.getApplication())
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), IndustrySearchActivity::class.java)
            .putExtra("isUri", true)
            .putExtra("keywords", "海报")
            .putExtra("search_words", ArrayList<HotSearchModel.HotSearchKeyword>())
        val activity = Robolectric.buildActivity(IndustrySearchActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment) as SearchCategoryFragment
        val end = System.currentTimeMillis() + 10_000
        var tabs = 0
        while (tabs == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            tabs = fragment.view?.findViewById<TabLayout>(R.id.tabs)?.tabCount ?: 0
        }

        // "all" and the one category of the stand-in's poster templates
        assertEquals(2, tabs)
    }

    @Test
    fun aSearchFromTheEmptyBoxWhileTheHotWordsCannotLoadShowsTheResultsPage() {
        MakaLogManagerNew.init(org.robolectric.RuntimeEnvironment.getApplication())
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), IndustrySearchActivity::class.java)
            .putExtra("search_words", ArrayList<HotSearchModel.HotSearchKeyword>())
        // the servers are out of reach while the page opens, so it has no hot words and shows its own hint
        AppServer.stop()
        val activity = try {
            Robolectric.buildActivity(IndustrySearchActivity::class.java, intent).setup().get().also {
                val end = System.currentTimeMillis() + 10_000
                while (it.findViewById<EditText>(R.id.et_search).hint?.toString() != "搜索你想要的模版" && System.currentTimeMillis() < end) {
                    Thread.sleep(20)
                    ShadowLooper.idleMainLooper()
                }
            }
        } finally {
            AppServer.start()
        }
        assertEquals("搜索你想要的模版", activity.findViewById<EditText>(R.id.et_search).hint.toString())

        // the box left empty, the keyboard's search key
        activity.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is SearchCategoryFragment)
    }
}
