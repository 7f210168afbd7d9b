package com.garlanex.works.tab

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.common.base.router.core.RouterManager
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.data.search.Category
import com.garlanex.works.R
import com.garlanex.works.adapter.WorksStatePagerAdapter
import com.garlanex.works.domain.bean.WorksUserConfig
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.works.tab.contract.TabView
import com.garlanex.works.works.NotificationTipsDialog
import com.garlanex.works.works.WorksResultFragment

/**
 * The works tab: one page of the user's works per works category (WorksResultFragment), as the
 * server lists the categories after the user's works settings. When the settings ask for it and
 * the app may not post notifications, the notification tips ask the user to allow them.
 */
class WorksTabFragment : BaseFragment(R.layout.works_tab_fragment, false), TabView {

    companion object {
        private const val ARG_FROM_SOURCE = "from_source"
        private const val ARG_REGION = "region"

        fun newInstance(fromSource: String, region: String): WorksTabFragment = WorksTabFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FROM_SOURCE, fromSource)
                putString(ARG_REGION, region)
            }
        }
    }

    private lateinit var presenter: WorksTabPresenter
    private var categories: List<Category> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WorksTabPresenter(RepositoryProvider.provideWorksRepository())
        presenter.attachView(this)
    }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TabLayout>(R.id.tl_works_categories).addOnTabSelectedListener(TabStyleListener())
        presenter.loadUserConfig()
    }

    override fun showCategories(categories: List<Category>) {
        this.categories = categories
        val view = view ?: return
        val pager = view.findViewById<ViewPager>(R.id.vp_works_categories)
        val tabs = view.findViewById<TabLayout>(R.id.tl_works_categories)
        val all = categories.toTypedArray()
        val pages: List<Fragment> = categories.map { WorksResultFragment.newInstance(null, it, all, false) }
        pager.adapter = WorksStatePagerAdapter(childFragmentManager, pages)
        pager.offscreenPageLimit = pages.size
        tabs.setupWithViewPager(pager)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.let {
                it.setCustomView(com.garlanex.store.R.layout.store_search_category_tab_item)
                it.customView?.let { customView ->
                    val title = customView.findViewById<TextView>(com.garlanex.store.R.id.title)
                    title.text = categories[i].name
                    customView.isSelected = pager.currentItem == i
                    title.typeface = if (pager.currentItem == i) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        }
    }

    /** Searches the user's works in every category: the first category is the one of all works. */
    fun openSearch() {
        val all = categories.firstOrNull() ?: return
        RouterManager.getInstance().build("/works/searchActivity")
            .withParcelable("all_category", all)
            .withParcelableArray("allCategories", categories.toTypedArray())
            .navigation()
    }

    override fun onUserConfigLoaded(data: WorksUserConfig) {
        val context = context ?: return
        if (data.config?.isAlert == 1 && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            NotificationTipsDialog.newInstance().apply {
                onConfirm {
                    startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName))
                }
            }.show(childFragmentManager, "NotificationTipsDialog")
        }
    }

    private class TabStyleListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.findViewById<TextView>(com.garlanex.store.R.id.title)?.typeface = Typeface.DEFAULT
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.customView?.findViewById<TextView>(com.garlanex.store.R.id.title)?.typeface = Typeface.DEFAULT_BOLD
        }
    }
}
