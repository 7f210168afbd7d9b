/*
 * Shows the search results for one tag. start() puts the tag name into the intent, and a routed
 * launch supplies it as well. onCreate requires the tag name, shows it as the title, and adds it
 * to the forward-tracking fields. Every other extra except three excluded keys becomes a filter
 * for a tabbed SearchCategoryFragment, which is added only when the container is empty. Tracking
 * is registered in onCreate and cleared in onDestroy.
 */
package com.garlanex.store.ui.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import com.garlanex.store.ui.search.category.SearchCategoryFragment
import com.common.base.log.EventTracker
import org.json.JSONObject
import kotlin.properties.Delegates

@Route(path = "/store/tag")
class TagActivity : BaseActivity() {

    /**
     * Reading this before onCreate assigns it throws IllegalStateException.
     */
    private var mTagName: String by Delegates.notNull()

    private fun openTagSearch() {
        val json = JSONObject()
        json.put("current_page", "标签页")
        EventTracker.track("search_textbox_click", json)
        RouterManager.getInstance().build("/search/newSearch").withString("bundle_from", "标签页").withString("store_category", "").navigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarLightMode(this, true)
        setContentView(R.layout.store_search_activity)
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            openTagSearch()
        }
        // start always supplies the tag name, an address its query (tagName).
        intent.putRoutedQuery()
        // A launch without tagName throws here, before any view or fragment is set up.
        mTagName = requireNotNull(intent.getStringExtra(TAG_NAME_EXTRA))
        findViewById<TextView>(R.id.tv_title).text = mTagName
        val yourFilters = hashMapOf<String, String>()
        intent.extras?.apply {
            // Every other extra becomes an initial search filter
            keySet().forEach { key ->
                if (key != TAG_NAME_EXTRA && key != "NTeRQWvye18AkPd6G" && key != "isUri") {
                    yourFilters[key] = getString(key) ?: ""
                }
            }
        }
        val initialFiltersText = "initial search filters : $yourFilters"
        CloudTracker.ForwardTracker.setEvent(hashMapOf<String, String>().apply {
            this["forward_event_id"] = "标签页"
            this["forward_page_name"] = "标签页"
            this["forward_module"] = "模版列表"
            // The tag field lets tracked events from this page be grouped by tag.
            this["tag"] = mTagName
        })
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            // The check on the line above means a restored fragment is reused, and the filters
            // from this launch are not applied again.
            supportFragmentManager.beginTransaction().add(R.id.fragment, SearchCategoryFragment.createWithTabs(true, yourFilters))
                .commit()
        }
    }

    override fun onDestroy() {
        CloudTracker.ForwardTracker.unregisterEvent()
        super.onDestroy()
    }

    companion object {
        private const val TAG_NAME_EXTRA = "tagName"

        /**
         * The intent carries only the tag name, so pages started this way begin with an empty
         * filter map.
         */
        fun start(context: Context, tagName: String) {
            val intent = Intent(context, TagActivity::class.java)
            intent.putExtra(TAG_NAME_EXTRA, tagName)
            context.startActivity(intent)
        }
    }
}
