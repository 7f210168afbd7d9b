/*
 * Shows a store category screen, opened by route or by start(), with the id, name and alias passed
 * as string extras. onCreate fills the header title and the back button. It then picks one of two
 * category fragments by a stored boolean flag and adds it to the frame container only when the
 * container is empty.
 */
package com.garlanex.store.ui.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.common.base.router.core.RouterManager
import com.common.core.statusbar.StatusBarUtil
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R

import com.common.base.log.EventTracker

import kotlin.properties.Delegates

import org.json.JSONObject

@Route(path = "/store/category")
class CategoryActivity : BaseActivity() {

    /**
     * notNull delegates throw if they are read before onCreate assigns them, so these fields are
     * usable only after that point.
     */
    private var mCategoryId: Int by Delegates.notNull()
    private var mCategoryName: String by Delegates.notNull()
    private var mCategoryAlias: String by Delegates.notNull()


    private fun openSearch() {
        val jsonObject = JSONObject()
        jsonObject.put("current_page", "站点页面")
        EventTracker.track("search_textbox_click", jsonObject)
        RouterManager.getInstance().build("/search/newSearch")
            .withString("bundle_from", "home")
            .withString("store_category", mCategoryAlias) //站点alias
            .navigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarMode(this, true)
        setContentView(R.layout.store_category_activity)
        // start() stores the id as a string, so it is parsed back here. A missing extra becomes 0,
        // while a non-numeric string would throw NumberFormatException.
        mCategoryId = (intent.getStringExtra(ARG_CATEGORY_ID) ?: "0").toInt()
        // Missing name or alias extras fall back to empty strings, so requireNotNull never fails
        // here.
        mCategoryName = requireNotNull(intent.getStringExtra(ARG_CATEGORY_NAME) ?: "")
        mCategoryAlias = requireNotNull(intent.getStringExtra(ARG_CATEGORY_ALIAS) ?: "")
        findViewById<TextView>(R.id.tv_more).text = mCategoryName
        findViewById<FrameLayout>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener{
            }


        // An absent key reads as false, which selects the older CategoryFragment branch.
        val isNewStoreUi = SPUtils.getInstance().getBoolean("is_new_sotre_group")
        if (isNewStoreUi) {
            // After recreation the fragment manager restores the earlier fragment into the
            // container, so a new one is added only when none is there.
            val fragment = supportFragmentManager.findFragmentById(R.id.frame_container)
            if (fragment == null) {
                supportFragmentManager.beginTransaction()
                        .add(R.id.frame_container, CategoryNewFragment.newInstance(mCategoryName, mCategoryAlias, "category"))
                        .commitNow()
            }
        } else {
            if (supportFragmentManager.findFragmentById(R.id.frame_container) == null) {
                supportFragmentManager
                        .beginTransaction()
                        .add(R.id.frame_container,
                                CategoryFragment.newInstance(mCategoryId, mCategoryName, mCategoryAlias))
                        .commitAllowingStateLoss()
            }
        }
    }

    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"
        private const val ARG_CATEGORY_NAME = "categoryName"
        private const val ARG_CATEGORY_ALIAS = "categoryAlias"

        /**
         * Puts the id in as a string to match how onCreate reads it back.
         */
        fun start(context: Context, categoryId: Int, categoryName: String, categoryAlias: String) {
            context.startActivity(Intent(context, CategoryActivity::class.java)
                    .putExtra(ARG_CATEGORY_ID, categoryId.toString())
                    .putExtra(ARG_CATEGORY_NAME, categoryName)
                    .putExtra(ARG_CATEGORY_ALIAS, categoryAlias)
            )
        }
    }
}
