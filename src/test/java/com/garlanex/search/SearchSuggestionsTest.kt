/*
 * Opens IndustrySearchActivity with an empty hot-word list and waits for what SearchPresenter
 * fills in from AppServer. That is the hot words in the panel, and suggestions after text is set
 * in the box. AppServer runs for the whole class. Unlike a plain assertion, waitFor just returns
 * after ten seconds, leaving the assertion after it to report the failure.
 */
package com.garlanex.search

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.common.base.MakaLogManagerNew
import com.common.base.search.bean.HotSearchModel
import com.garlanex.search.adapter.SearchRecyclerAdapter
import com.garlanex.search.adapter.SuggestKeywordsRecyclerAdapter
import com.garlanex.search.search.IndustrySearchActivity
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
 * The search screen's words as SearchPresenter loads them from the stand-in: the hot searches fill the panel
 * under the box, and typing shows the suggestions for the typed text.
 */
@RunWith(RobolectricTestRunner::class)
class SearchSuggestionsTest {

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
     * Checks the condition before each 20 ms sleep and main-looper idle, so a condition that is
     * already true returns at once.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun openSearch(): IndustrySearchActivity {
        MakaLogManagerNew.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), IndustrySearchActivity::class.java)
            .putExtra("search_words", ArrayList<HotSearchModel.HotSearchKeyword>())
        return Robolectric.buildActivity(IndustrySearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun theHotSearchesFillThePanel() {
        val activity = openSearch()
        val panel = activity.findViewById<RecyclerView>(R.id.rv_search).adapter as SearchRecyclerAdapter
        // The panel holds a title item as well as keywords, so this waits until a keyword item
        // appears.
        waitFor { panel.data.any { it is HotSearchModel.HotSearchKeyword } }

        // the catalog's hot words, after the panel's title
        val words = panel.data.filterIsInstance<HotSearchModel.HotSearchKeyword>().map { it.content }
        // Compared as a set, so the order of the words is not checked.
        assertEquals(setOf("海报", "邀请函", "促销", "节日"), words.toSet())
    }

    @Test
    fun typingShowsTheSuggestionsForTheText() {
        val activity = openSearch()
        activity.findViewById<EditText>(R.id.et_search).setText("海报")
        val list = activity.findViewById<RecyclerView>(R.id.rv_suggest_keywords)
        waitFor { list.visibility == View.VISIBLE }

        // the hot word first, then the template title that holds the text
        val suggestions = (list.adapter as SuggestKeywordsRecyclerAdapter).data.map { it.keyword }
        // Compared as a list, so unlike the hot words the order is checked too.
        assertEquals(listOf("海报", "618大促海报"), suggestions)
    }
}
