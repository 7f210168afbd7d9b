package com.garlanex.search

import android.content.Intent
import com.common.base.MakaLogManagerNew
import com.common.base.search.bean.HotSearchModel
import com.garlanex.search.search.IndustrySearchActivity
import com.garlanex.store.R
import com.garlanex.store.ui.search.category.SearchCategoryFragment
import com.google.android.material.tabs.TabLayout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
}
