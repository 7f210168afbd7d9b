/*
 * Hosts the classification screen. onCreate sets the status bar mode, inflates the layout, makes
 * back finish the activity and search call openSearch, and puts a ClassifyTabFragment in the
 * fragment container. openSearch logs a search-box click event and then routes to the search
 * screen, marking the request as coming from the category page.
 */
package com.garlanex.store.ui.classify

import android.content.Intent
import android.os.Bundle
import com.common.base.log.EventTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.base.router.core.RouterManager
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import kotlinx.android.synthetic.main.store_classify_activity.*
import org.json.JSONObject

@Route(path = "/store/classify")
class ClassifyActivity : BaseActivity() {

    private fun openSearch() {
        // Any exception thrown while building or sending the tracking event is swallowed, so the
        // search navigation below still runs.
        try {
            val dataJson = JSONObject()
            dataJson.put("current_page", "分类")
            EventTracker.trackJsonEvent("search_textbox_click", dataJson)
        } catch (e: Exception) {
            // ignored
        }
        // SINGLE_TOP reuses a search activity already on top of the stack instead of stacking
        // another one.
        RouterManager.getInstance().build("/search/newSearch")
            .withString("bundle_from", "category")
            .withString("store_category", "")
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarMode(this, true)
        setContentView(R.layout.store_classify_activity)

        back.setOnClickListener { finish() }
        search.setOnClickListener { openSearch() }
        // After recreation the framework restores the previous fragment into the container, so one
        // is added only when the container is empty, which avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, ClassifyTabFragment())
                .commit()
        }
    }
}
