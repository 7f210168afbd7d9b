/*
 * Shows one category page: it reads the category id, name and alias from the fragment arguments,
 * asks the presenter for data on each resume, retry or pull-to-refresh, and fills a horizontal
 * recommendation strip and a tab-linked pager of floors from the presenter callbacks. The
 * presenter is attached in onCreate and detached in onDestroyView. Pull-to-refresh stays off until
 * the first floors arrive, and after that it works only while the app bar is fully expanded.
 * Clicks on recommendations send a tracking event and then go to the item's jump URL.
 */
package com.garlanex.store.ui.category

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.base.log.EventTracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.search.bean.HotSearchModel
import com.common.base.view.UnscrollViewPager
import com.common.core.extensions.autoCleared
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.SiteInfo
import com.garlanex.store.data.SpecialColumn
import com.garlanex.store.data.classify.Classify
import com.garlanex.store.ui.CategoryTabs
import com.garlanex.store.ui.FloorFragmentPagerAdapter
import com.garlanex.store.view.MySwipeRefreshLayout
import kotlin.properties.Delegates
import org.json.JSONObject

/**
 * 品类页碎片
 */
class CategoryFragment : BaseFragment(R.layout.store_category_fragment),
        CategoryNewTabView {

    companion object {

        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        private const val ARG_CATEGORY_ALIAS = "arg_category_alias"

        /**
         * All three values are required, because onCreate throws IllegalArgumentException when
         * they cannot be read back.
         */
        fun newInstance(categoryId: Int, categoryName: String, categoryAlias: String): CategoryFragment {
            return CategoryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CATEGORY_ID, categoryId)
                    putString(ARG_CATEGORY_NAME, categoryName)
                    putString(ARG_CATEGORY_ALIAS, categoryAlias)
                }
            }
        }
    }

    /**
     * Looked up through the router on first use; the cast throws ClassCastException if that path
     * yields a different type.
     */
    private val mJumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * Reading this before onCreate assigns it throws IllegalStateException.
     */
    private var mCategoryId: Int by Delegates.notNull()

    private var mCategoryName: String by Delegates.notNull()

    private var mCategoryAlias: String by Delegates.notNull()

    private var recommendsRecyclerAdapter: CategoryRecommendsRecyclerAdapter? by autoCleared()
    private var floorFragmentPagerAdapter: FloorFragmentPagerAdapter? by autoCleared()

    private val presenter = CategoryNewTabPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 for a missing key, so for the id only a missing arguments bundle
        // reaches the throw.
        mCategoryId = arguments?.getInt(ARG_CATEGORY_ID) ?: throw IllegalArgumentException("Required value was null.")
        mCategoryName = arguments?.getString(ARG_CATEGORY_NAME) ?: throw IllegalArgumentException("Required value was null.")
        mCategoryAlias = arguments?.getString(ARG_CATEGORY_ALIAS) ?: throw IllegalArgumentException("Required value was null.")
        presenter.attach(this)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The first resume shows the full loading state; later resumes keep the existing content
        // and show only the refresh spinner.
        if (hasShownContent()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = true
        } else {
            showLoading()
        }
        // Runs on every resume, so returning to the page always reloads.
        presenter.loadData(mCategoryId, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_recommends).apply {

            layoutManager = LinearLayoutManager(this@CategoryFragment.context, RecyclerView.HORIZONTAL, false)
            recommendsRecyclerAdapter = CategoryRecommendsRecyclerAdapter().apply {
                onItemClickListener = RecommendClickListener(this, this@CategoryFragment)
            }
            adapter = recommendsRecyclerAdapter
        }

        requireView().findViewById<AppBarLayout>(R.id.appbar)
                .addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                        // The offset is 0 when the app bar is fully expanded and negative once it
                        // scrolls up, so a pull refreshes only at the top.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled =
                                offset >= 0
                    }
                })

        // Stays disabled until onSpecialColumnsLoaded enables it after the first successful load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = false

        // The same view id is looked up here as MySwipeRefreshLayout.
        requireView().findViewById<MySwipeRefreshLayout>(R.id.swipe_refresh)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        presenter.loadData(mCategoryId, true)
                    }
                })

        requireView().findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(TabSelectedListener())

        val properties = JSONObject()
        properties.put("page_name", "品类页-$mCategoryName")
        EventTracker.track("page_show", properties)
    }

    override fun showEmpty() {
        showEmpty(null, null)
    }

    override fun retry() {
        showLoading()
        presenter.loadData(mCategoryId, true)
    }

    override fun onSiteInfoLoaded(siteInfo: SiteInfo?) {
    }

    override fun onHotSearchLoaded(hotSearchKeywords: List<HotSearchModel.HotSearchKeyword>) {
    }

    override fun onClassifiesLoaded(classifies: MutableList<Classify>) {
        // Picks the top-level classify whose alias matches this page; if no classify matches or it
        // has no sub-classifies, the strip is hidden.
        val currentClassifies = classifies.firstOrNull { it.alias == mCategoryAlias }?.subClassifies
        if (currentClassifies.isNullOrEmpty()) {
            requireView().findViewById<ViewGroup>(R.id.rv_recommends).visibility = View.GONE
        } else {
            requireView().findViewById<ViewGroup>(R.id.rv_recommends).visibility = View.VISIBLE
            recommendsRecyclerAdapter?.setNewData(currentClassifies)
        }
    }

    override fun hideRecommends() {
        requireView().findViewById<ViewGroup>(R.id.rv_recommends).visibility = View.GONE
    }

    /**
     * Marks the page as loaded, re-enables refresh and stops the spinner before it binds the
     * floors.
     */
    override fun onSpecialColumnsLoaded(specialColumns: List<SpecialColumn>) {
        showContent()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isEnabled = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false

        // The first load creates the pager adapter; later reloads update the same adapter in
        // place.
        if (null == floorFragmentPagerAdapter) {
            floorFragmentPagerAdapter = FloorFragmentPagerAdapter("品类页-$mCategoryName", "$mCategoryName"+"楼层",specialColumns, childFragmentManager,"category")
            requireView().findViewById<UnscrollViewPager>(R.id.viewPager).adapter = floorFragmentPagerAdapter
        } else {
            floorFragmentPagerAdapter?.updateSpecialColumns(specialColumns)
        }
        // Setting the limit to the page count keeps every floor page alive, for example 5 columns
        // give a limit of 5; the !! relies on the adapter assigned just above.
        requireView().findViewById<UnscrollViewPager>(R.id.viewPager).offscreenPageLimit = floorFragmentPagerAdapter!!.count

        // setupWithViewPager rebuilds the tabs from the adapter, so CategoryTabs.setupTabs must
        // run after it to style them around the current page.
        requireView().findViewById<TabLayout>(R.id.tab)
                .setupWithViewPager(requireView().findViewById(R.id.viewPager))

        CategoryTabs.setupTabs(requireContext(), requireView().findViewById(R.id.tab), specialColumns, requireView().findViewById<UnscrollViewPager>(R.id.viewPager).currentItem)
    }

    /**
     * 推荐列表项点击监听器
     */
    private class RecommendClickListener(
            private val recommendsAdapter: CategoryRecommendsRecyclerAdapter,
            private val categoryFragment: CategoryFragment
    ) : BaseQuickAdapter.OnItemClickListener {

        /**
         * A position with no item does nothing, and a detached fragment is tracked but not
         * navigated.
         */
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            recommendsAdapter.getItem(position)?.let {
                val map = HashMap<String, String>()
                map["current_page_name"] = "品类页-${categoryFragment.mCategoryName}"
                // These entries are added after current_page_name, so an item's own properties can
                // overwrite it.
                map.putAll(it.track?.properties ?: mapOf())
                EventTracker.trackProperties("booths_click", map)
                categoryFragment.mJumpProvider.showMessage(categoryFragment.context ?: return, it.jumpUrl)
            }
        }
    }
}
