/*
 * Hosts a SearchCategoryFragment for the route "/store/floor_old". The required "floorTitle" extra
 * becomes the title, and the remaining string extras go to the fragment as filters. The search bar
 * records a tracking event and routes to the new search page. Forward tracking parameters are set
 * while the activity lives and cleared in onDestroy.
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
import com.garlanex.store.ui.search.category.SearchCategoryFragment
import com.common.base.log.EventTracker
import org.json.JSONObject

@Route(path = "/store/floor_old")
class FloorActivity : BaseActivity() {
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
        setContentView(R.layout.store_search_activity)
        findViewById<LinearLayout>(R.id.back).setOnClickListener { v -> finish() }
        findViewById<LinearLayout>(R.id.search).setOnClickListener { v ->
            openSearchPage()
        }
        val filters = HashMap<String, String>()
        intent.extras?.apply {
            // requireNotNull throws IllegalArgumentException when this extra is missing, so
            // callers must always supply a title.
            val title = requireNotNull(getString("floorTitle"))
            showFloorTitle(title)
            for (key in keySet()) {
                // Three fixed keys are skipped so that only filter values reach the fragment. A
                // non-string extra makes getString return null, and it is stored as an empty
                // value.
                if ("NTeRQWvye18AkPd6G" == key || "isUri" == key || "floorTitle" == key) {
                    continue
                }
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
        // After a configuration change the restored fragment is already in the container, so a
        // second one is not added.
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            val fragment = SearchCategoryFragment.createWithoutFilters(filters)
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
}
