/*
 * Hosts a SearchFilterFragment for the route "/store/floor". The "floorTitle" or "floor_title"
 * extra becomes the title, and every other string extra becomes an initial filter over
 * allCategory(). putRoutedQuery runs on the intent before its extras are read. The search bar
 * tracks a click and opens the new search page, and forward tracking parameters are set on
 * creation and cleared in onDestroy.
 */
package com.garlanex.store.ui.search

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import com.garlanex.store.data.search.allCategory
import com.garlanex.store.ui.search.filter.SearchFilterFragment
import com.common.base.log.EventTracker
import org.json.JSONObject

@Route(path = "/store/floor")
class FloorNewActivity : BaseActivity() {
    private fun openSearchPage() {
        //埋点数据
        val jsonObject = JSONObject()
        jsonObject.put("current_page", "小品类页")
        EventTracker.track("search_textbox_click", jsonObject, *intArrayOf())

        RouterManager.getInstance().build("/search/newSearch")
            .withString("bundle_from", "小品类页")
            .withString("store_category", "")
            .navigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightStatusBar(this, true)
        setContentView(R.layout.store_floor_new_activity)
        intent.putRoutedQuery()
        findViewById<LinearLayout>(R.id.back).setOnClickListener { v -> finish() }
        findViewById<LinearLayout>(R.id.search).setOnClickListener { v ->
            openSearchPage()
        }
        val filters = HashMap<String, String>()
        intent.extras?.apply {
            // "floorTitle" wins when both keys are present. With neither, the title is set to an
            // empty string instead of failing.
            val title = getString("floorTitle")?: getString("floor_title")
            showFloorTitle(title ?: "")
            for (key in keySet()) {
                // Routing keys and both title keys are skipped; every other extra is copied into
                // filters.
                if ("NTeRQWvye18AkPd6G" == key || "isUri" == key || "floor_title" == key || "floorTitle" == key) {
                    continue
                }
                // A value that is not a String reads as null and is kept as an empty filter value.
                // For example, an Int extra "page"=2 becomes "page" to "".
                val v = getString(key) ?: ""
                filters[key] = v
            }
        }
        val filtersMessage = "initial search filters : $filters"

        val params = HashMap<String, String>()
        params["forward_event_id"] = "楼层落地页"
        params["forward_page_name"] = "楼层落地页"
        params["forward_module"] = "模版列表"

        ForwardTracker.setForwardParams(params)
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            val fragment = SearchFilterFragment.newInstance(false , true, allCategory(), filters)
            supportFragmentManager.beginTransaction().add(R.id.fragment, fragment).commit()
        }


    }

    override fun onDestroy() {
        ForwardTracker.clearForwardParams()
        super.onDestroy()
    }

    fun showFloorTitle(title: String) {
        (findViewById<TextView>(R.id.tv_title)).text = title
    }

    companion object {
        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_SEARCH_FILTERS = "arg_search_filters"
        private const val ARG_IS_SECONDARY_CATEGORY = "arg_is_secondary_category"
        private const val ARG_DO_NOT_SHOW_FILTERS = "arg_do_not_show_filters"
    }
}
