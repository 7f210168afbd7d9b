/*
 * Hosts a routed secondary-category screen. It requires two category extras, turns every other
 * extra except two excluded keys into a filter map, and hands that map to a SearchCategoryFragment
 * that is added at most once per container. Page fields are registered with forward tracking in
 * onCreate and unregistered in onDestroy. The search bar logs a click event and routes to the new
 * search page, and activity results are passed on to each attached fragment.
 */
package com.garlanex.store.ui.search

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

@Route(path = "/store/secondaryCategory")
class SecondaryCategoryActivity : BaseActivity() {

    /**
     * Public so other code can change the toolbar title after creation; the layout must contain
     * tv_title or the assignment throws.
     */
    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment receives every result, so each fragment has to check requestCode
        // itself to ignore requests it did not start.
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarLightMode(this, true)
        setContentView(R.layout.store_search_activity)
        findViewById<LinearLayout>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            openSearchPage()
        }
        val yourFilters = hashMapOf<String, String>()
        intent.putRoutedQuery()
        intent.extras?.apply {
            // A missing key throws IllegalArgumentException and onCreate fails; when extras is
            // null entirely, neither check runs. Both keys still pass the filter below, so extras
            // {store_category=a, store_secondary_category=b, isUri=x} give filters
            // {store_category=a, store_secondary_category=b}.
            requireNotNull(getString("store_category"))
            requireNotNull(getString("store_secondary_category"))
            // Every other extra becomes an initial search filter
            keySet().forEach { key ->
                if (key != "NTeRQWvye18AkPd6G" && key != "isUri") {
                    // getString returns null for an extra that is not a String, and such keys are
                    // stored with an empty value.
                    yourFilters[key] = getString(key) ?: ""
                }
            }
        }
        val initialFiltersText = "initial search filters : $yourFilters"
        // The page fields registered here stay in effect until onDestroy unregisters them.
        CloudTracker.ForwardTracker.setEvent(hashMapOf<String, String>().apply {
            this["forward_event_id"] = "小品类页"
            this["forward_page_name"] = "小品类页"
            this["forward_module"] = "模板列表"
        })
        // After recreation the restored fragment already fills the container, and this check keeps
        // a second one from being stacked on top.
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment, SearchCategoryFragment.createSecondary(yourFilters)).commit()
        }
    }

    private fun openSearchPage() {
        val json = JSONObject()
        json.put("current_page", "小品类页")
        EventTracker.track("search_textbox_click", json)
        RouterManager.getInstance().build("/search/newSearch").withString("bundle_from", "小品类页").withString("store_category", "").navigation()
    }

    override fun onDestroy() {
        // Unregistering before super keeps tracking fields from outliving this screen.
        CloudTracker.ForwardTracker.unregisterEvent()
        super.onDestroy()
    }
}
