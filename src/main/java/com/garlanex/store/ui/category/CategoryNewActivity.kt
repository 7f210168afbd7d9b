/*
 * Shows a topic page by hosting a CategoryNewFragment in R.id.frame_container. onCreate first
 * copies the intent extras into fields. If the intent carries a URI, its "alias" query parameter
 * replaces the alias and a fragment is added with type "site". Otherwise a fragment that the
 * fragment manager restored is reused, or a new one is built from the extras. updateCategoryName
 * reaches the fragment only on that second path, because only there is categoryFragment assigned.
 */
package com.garlanex.store.ui.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.garlanex.core.base.BaseActivity
import com.garlanex.store.R
import com.garlanex.store.data.SiteInfo
import io.reactivex.disposables.Disposable

/**
 * 专题详情页
 * */
@Route(path = "/store/site")
class CategoryNewActivity : BaseActivity() {
    companion object Launcher {
        private const val EXTRA_CATEGORY_NAME = "categoryName"
        private const val EXTRA_ALIAS = "alias"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_CATEGORY_TYPE = "categoryType"
        private const val EXTRA_ICON_URL = "iconUrl"

        /**
         * The value passed as pageType is stored under EXTRA_TYPE and type under
         * EXTRA_CATEGORY_TYPE, so the two names are swapped between this signature and the extras.
         * pageType falls back to "topic" when omitted.
         */
        fun start(
            context: Context,
            categoryName: String,
            categoryAlias: String,
            type: String,
            icon: String,
            pageType: String? = "topic"
        ) {
            context.startActivity(
                Intent(context, CategoryNewActivity::class.java)
                    .putExtra(EXTRA_CATEGORY_NAME, categoryName)
                    .putExtra(EXTRA_ALIAS, categoryAlias)
                    .putExtra(EXTRA_TYPE, pageType)
                    .putExtra(EXTRA_CATEGORY_TYPE, type)
                    .putExtra(EXTRA_ICON_URL, icon)
            )
        }
    }

    private var categoryName: String? = null
    private var categoryAlias: String? = null
    /**
     * These initial values are overwritten in onCreate, and getStringExtra yields null for any
     * extra the intent lacks, such as on a URI launch.
     */
    private var categoryType: String? = "special"
    private var type: String? = "topic"
    private var iconUrl: String? = ""
    private var siteInfo: SiteInfo? = null
    private var placeholder = ""
    private var disposable: Disposable? = null

    private var categoryFragment: CategoryNewFragment? = null

    fun updateCategoryName(name: String) {
        // This does nothing when the activity was opened from a URI, since that path never assigns
        // categoryFragment.
        categoryFragment?.updateTitle(name)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_category_new_activity)
        categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME)
        categoryAlias = intent.getStringExtra(EXTRA_ALIAS)
        categoryType = intent.getStringExtra(EXTRA_CATEGORY_TYPE)
        type = intent.getStringExtra(EXTRA_TYPE)
        iconUrl = intent.getStringExtra(EXTRA_ICON_URL)

        intent.data?.also { data ->
            data.toString()
            // Without an "alias" query parameter no fragment is shown
            val aliasName = data.queryParameterNames.firstOrNull { name ->
                data.getQueryParameter(name)
                // Matches the first parameter named exactly "alias". The getQueryParameter result
                // above is discarded. With no match, onCreate returns and the container stays
                // empty.
                name == "alias"
            } ?: return
            categoryAlias = data.getQueryParameter(aliasName)
            // A fragment already present, for example one restored after recreation, is kept so a
            // second copy is not stacked on it.
            if (supportFragmentManager.findFragmentById(R.id.frame_container) != null) {
                return
            }
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.frame_container,
                    CategoryNewFragment.newInstance("", categoryAlias!!, "site")
                )
                .commitAllowingStateLoss()
        } ?: run {
            val alias = categoryAlias
            val restored = supportFragmentManager.findFragmentById(R.id.frame_container)
            if (restored != null) {
                // The as? cast leaves categoryFragment null if the restored fragment has another
                // type.
                categoryFragment = restored as? CategoryNewFragment
            } else if (alias != null) {
                // Reached only when alias is non-null, so a launch without an alias shows nothing.
                categoryFragment = CategoryNewFragment.newInstance(
                    categoryName,
                    alias,
                    categoryType
                )
                supportFragmentManager.beginTransaction()
                    .add(R.id.frame_container, categoryFragment!!)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
