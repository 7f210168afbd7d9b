/*
 * Shows search results in a tabbed pager, either for a keyword or for a fixed set of facet
 * filters. The factory methods pack mode flags and the caller's filters into arguments, onCreate
 * reads them back, and onViewCreated subscribes to filter-change events before starting the first
 * load. loadSearchResults completes the shared filters map and queries the search repository. An
 * empty template list or a failure shows the empty state; otherwise renderResult hands the result
 * to a NewSearchCategoryPagerAdapter through its LiveData, whose observer rebuilds tab titles and
 * selection styling. mKeyword and filters are state shared between loads: setKeyword and
 * updateKeyword change them, and retry reruns the request with whatever they hold.
 */
package com.garlanex.store.ui.search.category

import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SystemUtil
import com.common.ktex.autoCleared
import com.google.android.material.tabs.TabLayout
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.NewCateGoryTag
import com.garlanex.store.data.search.SearchApiResult
import com.garlanex.store.data.search.SerializableMap
import com.garlanex.store.data.search.Suggestions
import com.garlanex.store.ui.search.filter.FilterChangedEvent
import com.garlanex.store.ui.search.filter.SearchFilterFragment
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.store_search_category_fragment.*
import kotlin.properties.Delegates

// 搜索结果页
class SearchCategoryFragment : BaseFragment(R.layout.store_search_category_fragment) {

    /**
     * Every factory stores a SerializableMap of the caller's filters under ARG_FILTERS, because
     * onCreate throws when that argument is missing.
     */
    companion object {
        private const val ARG_KEYWORD = "arg_keyword"
        private const val ARG_SHOW_TABS = "arg_show_tabs"

        private const val ARG_DO_NOT_SHOW_FILTERS = "arg_do_not_show_filters"

        private const val ARG_IS_SECONDARY_CATEGORY = "arg_is_secondary_category"
        private const val ARG_FILTERS = "arg_filters"
        /**
         * Single-page mode with the filter UI hidden: tabs off and ARG_DO_NOT_SHOW_FILTERS set. No
         * keyword is stored, so onCreate falls back to its default.
         */
        fun createWithoutFilters(searchFilters: Map<String, String>): SearchCategoryFragment {
            return SearchCategoryFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putBoolean(ARG_SHOW_TABS, false)
                    b.putBoolean(ARG_DO_NOT_SHOW_FILTERS, true)
                    // toMutableMap builds a new map, so later writes to the fragment's filters
                    // never reach the caller's map.
                    b.putSerializable(ARG_FILTERS, SerializableMap(searchFilters.toMutableMap()))
                }
            }
        }

        /**
         * Single-page mode flagged as a secondary category; only setupTabs passes that flag on, to
         * SearchCategoryPagerAdapter.
         */
        fun createSecondary(searchFilters: Map<String, String>): SearchCategoryFragment {
            return SearchCategoryFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putBoolean(ARG_SHOW_TABS, false)
                    b.putBoolean(ARG_IS_SECONDARY_CATEGORY, true)
                    b.putSerializable(ARG_FILTERS, SerializableMap(searchFilters.toMutableMap()))
                }
            }
        }

        /**
         * The caller chooses whether tabs show; ARG_DO_NOT_SHOW_FILTERS is left unset, so onCreate
         * reads false.
         */
        fun createWithTabs(
            showTabs: Boolean,
            searchFilters: Map<String, String>
        ): SearchCategoryFragment {
            return SearchCategoryFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putBoolean(ARG_SHOW_TABS, showTabs)
                    b.putSerializable(ARG_FILTERS, SerializableMap(searchFilters.toMutableMap()))
                }
            }
        }

        /**
         * Keyword searches always enable tabs; the filter UI is hidden only when the caller asks.
         */
        fun createWithKeyword(
            keyword: String,
            searchFilters: Map<String, String>,
            doNotShowFilters: Boolean = false
        ): SearchCategoryFragment {
            return SearchCategoryFragment().also {
                it.arguments = Bundle().also { b ->
                    b.putString(ARG_KEYWORD, keyword)
                    b.putBoolean(ARG_SHOW_TABS, true)
                    b.putBoolean(ARG_DO_NOT_SHOW_FILTERS, doNotShowFilters)
                    b.putSerializable(ARG_FILTERS, SerializableMap(searchFilters.toMutableMap()))
                }
            }
        }

    }

    /**
     * Reruns the whole request with the current keyword and filters; the filter event subscription
     * and refreshFilters also land here.
     */
    override fun retry() {
        loadSearchResults()
    }

    /**
     * These notNull delegates throw if read before onCreate assigns them, so keywordProvider and
     * loadSearchResults must not run earlier.
     */
    private var mKeyword: String by Delegates.notNull()
    private var showTabs: Boolean by Delegates.notNull()
    private var doNotShowFilters: Boolean by Delegates.notNull()
    private var isSecondaryCategory: Boolean by Delegates.notNull()

    /**
     * A working copy rewritten on every load and by updateKeyword. renderResult passes this same
     * instance to NewSearchCategoryPagerAdapter.
     */
    private var filters: MutableMap<String, String> by Delegates.notNull()

    /**
     * Each adapter is built on the first render or setupTabs call and reused while non-null, so
     * later loads only push keywords and data into it.
     */
    private var searchCategoryPagerAdapter by autoCleared<SearchCategoryPagerAdapter>()

    private var newSearchCategoryPagerAdapter by autoCleared<NewSearchCategoryPagerAdapter>()

    private val searchRepository = StoreInjection.provideSearchRepository()

    /**
     * Resolved through the router path on first access; LazyThreadSafetyMode.NONE assumes that
     * access happens on a single thread.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    /**
     * Receives the suggestions (an empty list when absent) after each successful render; setupTabs
     * also hands it to SearchCategoryPagerAdapter.
     */
    var suggestionsCallback: ((List<Suggestions>) -> Unit)? = null

    /**
     * Each onSubscribe overwrites this field, so onDestroyView disposes only the most recent
     * request.
     */
    private var disposable: Disposable? = null

    private var filterDisposable: Disposable? = null

    /**
     * The lambda reads mKeyword at call time, so the adapter it is given sees keywords set later.
     * A caller may replace it before the first render.
     */
    var keywordProvider: () -> String = {
        mKeyword
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no Bundle is set, so instances must come from the factory
        // methods.
        with(requireArguments()) {
            mKeyword = getString(ARG_KEYWORD) ?: ""
            showTabs = getBoolean(ARG_SHOW_TABS)
            // createSecondary and createWithTabs never write this key, so the explicit false
            // default applies to them.
            doNotShowFilters = getBoolean(ARG_DO_NOT_SHOW_FILTERS, false)
            isSecondaryCategory = getBoolean(ARG_IS_SECONDARY_CATEGORY)

            // A missing argument, or one of another type, fails here; the map is copied again so
            // loads never write into the argument Bundle.
            filters = (getSerializable(ARG_FILTERS) as? SerializableMap)?.map?.toMutableMap()
                ?: throw IllegalArgumentException("Required value was null.")
        }
    }

    override fun onDestroyView() {
        // Disposing before super stops a pending request or filter event from calling showEmpty,
        // renderResult or retry after the view is gone.
        disposable?.dispose()
        filterDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager.setCanScroll(showTabs)

        if (!showTabs) {
            tabs.visibility = View.GONE
        }

        // Restyles tabs on selection change. Tabs without a custom view, as before the first
        // render, are skipped by the safe calls. The two styles match those the render paths
        // apply.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.run {
                    val titleTextView = findViewById<TextView>(R.id.title)
                    titleTextView.typeface = Typeface.DEFAULT_BOLD
                    titleTextView.setTextColor(Color.parseColor("#E0000000"))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.run {
                    val titleTextView = findViewById<TextView>(R.id.title)
                    titleTextView.typeface = Typeface.DEFAULT
                    titleTextView.setTextColor(Color.parseColor("#99000000"))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Horizontal padding uses the same dimension on both sides; the bottom padding is zero.
        viewPager.setPadding(
            resources.getDimensionPixelOffset(R.dimen.sw_px_4),
            resources.getDimensionPixelOffset(R.dimen.sw_px_0),
            resources.getDimensionPixelOffset(R.dimen.sw_px_4),
            0
        )

        // Each FilterChangedEvent reloads the results. The subscription lives until onDestroyView.
        filterDisposable = CoreEventBus.getInstance().toObservable(FilterChangedEvent::class.java)
            .compose(RxSchedulers.applySchedulers()).subscribe { retry() }
        // First load for this view.
        loadSearchResults()
    }

    private fun loadSearchResults() {
        // oq takes the part before the first comma, while q keeps the full text; for example
        // "sofa,red" sends oq "sofa" and q "sofa,red". Without a comma both are equal.
        val keyword = if (mKeyword.contains(",")) mKeyword.substring(0, mKeyword.indexOf(",")) else mKeyword
        // Every load resets page 1 and 20 items; the facet values the caller passed (category,
        // scene, ...) stay, the others default to empty. "request_id" is not among them, so a
        // value set by updateKeyword is still sent.
        filters["oq"] = keyword
        filters["q"] = mKeyword
        filters["p"] = "1"
        // getOrPut keeps a value the caller supplied and adds a default only when the key is
        // absent; for example free becomes "-1" only if the caller set none.
        filters.getOrPut("orderby") { "" }
        filters["n"] = "20"
        filters.getOrPut("free") { "-1" }
        filters.getOrPut("category") { "" }
        filters.getOrPut("spec") { "" }
        filters.getOrPut("scene") { "" }
        filters.getOrPut("industry") { "" }
        filters.getOrPut("style") { "" }
        filters.getOrPut("color") { "" }
        // Sent as empty when no user is logged in.
        filters["u"] = DefaultUserRepo.getInstance().loginUid ?: ""
        filters["platform"] = "adr"
        filters["cli_rev"] = SystemUtil.getAppVersionName(requireContext())


        searchRepository.getSearchApi(filters).subscribe(object :
            ResponseObserver<SearchApiResult>() {
            override fun onNext(t: SearchApiResult) {

                // Prepends a tag with id -1 labelled 全部 to the category facet, but only when the
                // list is an ArrayList. Five server categories thus become six tabs.
                t.facets?.category?.let {
                    (it as? ArrayList)?.add(
                        0,
                        NewCateGoryTag(-1, "", "全部")
                    )
                }

                when {
                    // A null or empty template list shows the empty state even when facets
                    // arrived, and renderResult is skipped.
                    t.template_list.isNullOrEmpty() -> this@SearchCategoryFragment.showEmpty()
                    else -> renderResult(t)
                }
            }

            // Failures share the empty state; no separate error view is shown.
            override fun onFailure(e: Throwable?) {
                this@SearchCategoryFragment.showEmpty()
            }

            override fun onSubscribe(d: Disposable) {
                disposable = d
            }
        })
    }


    /**
     * The first call builds the adapter and wires tabs and the observer. Later calls only pass the
     * keyword, with an empty request id, and post the new result.
     */
    private fun renderResult(result: SearchApiResult) {
        showContent()
        if (newSearchCategoryPagerAdapter == null) {
            newSearchCategoryPagerAdapter =
                NewSearchCategoryPagerAdapter(doNotShowFilters, showTabs, filters, childFragmentManager)
            viewPager.adapter = newSearchCategoryPagerAdapter
            tabs.setupWithViewPager(viewPager)
            newSearchCategoryPagerAdapter?.keywordProvider = keywordProvider
            // Runs on each posted result. notifyDataSetChanged comes first so the TabLayout,
            // linked by setupWithViewPager, rebuilds its tabs before their titles are set.
            newSearchCategoryPagerAdapter?.searchResult?.observe(this, Observer {
                newSearchCategoryPagerAdapter?.notifyDataSetChanged()

                // Keeps every category page alive; six categories give a limit of six.
                viewPager.offscreenPageLimit = it.facets?.category?.size ?: 0
                if (!showTabs) {
                    viewPager.currentItem = 0
                }

                //判断当前的位置是否符合预期，设置现在的标题高亮，
                val currentPosition = viewPager.currentItem
                // Clamps the page when the new result has fewer tabs; for example page 6 with 4
                // tabs moves to page 3.
                if (currentPosition >= tabs.tabCount) {
                    viewPager.currentItem = tabs.tabCount - 1
                }

                // Only tabs that have a matching category get the custom view and title. Each
                // reads the current item after the clamp above.
                for (i in 0 until tabs.tabCount) {
                    if (i < (it.facets?.category?.size ?: 0)) {
                        tabs.getTabAt(i)?.let { tab ->
                            val position = viewPager.currentItem
                            tab.setCustomView(R.layout.store_search_category_tab_item)
                            tab.customView?.run {
                                val titleTextView = this.findViewById<TextView>(R.id.title)
                                titleTextView.text = it.facets?.category?.get(i)?.name
                                //更改item的选中状态
                                this.isSelected = position == i
                                //根据viewpager当前的位置，决定tab的选中状态
                                if (position == i) {
                                    titleTextView.typeface = Typeface.DEFAULT_BOLD
                                    titleTextView.setTextColor(Color.parseColor("#E0000000"))
                                } else {
                                    titleTextView.typeface = Typeface.DEFAULT
                                    titleTextView.setTextColor(Color.parseColor("#99000000"))
                                }
                            }
                        }
                    }
                }
            })
            // PagerDataObserver adds nothing beyond DataSetObserver's default behaviour.
            newSearchCategoryPagerAdapter?.registerDataSetObserver(PagerDataObserver())
        } else {
            newSearchCategoryPagerAdapter?.updateKeywords(mKeyword, "")
        }
        // postValue delivers on the main thread later, so the callback below fires before the
        // observer updates the tabs.
        newSearchCategoryPagerAdapter?.searchResult?.postValue(result)
        suggestionsCallback?.invoke(result.suggestions ?: emptyList())
    }

    class PagerDataObserver : DataSetObserver() {
        override fun onChanged() {
            super.onChanged()
        }
    }

    /**
     * Resets each SearchFilterFragment held by the adapter that setupTabs builds, then reloads.
     * When that adapter is null, only the reload happens.
     */
    fun refreshFilters() {
        searchCategoryPagerAdapter?.registeredFragments?.run {
            for (i in 0 until size()){
                val key = keyAt(i)
                val value = valueAt(i)
                if(value is SearchFilterFragment)
                    value.reset()

            }
        }
        retry()
    }

    /**
     * Picks the first category whose alias equals the filter value under that category's type, or
     * 0 if none matches. With categories aliased x and y of type scene and scene=y, it picks 1.
     */
    private fun setupTabs(categories: List<Category>) {
        showContent()
        val selectedIndex = categories.indexOfFirst { it.alias == filters[it.type] }
        val defaultSelectedIndex = selectedIndex.coerceAtLeast(0)

        if (searchCategoryPagerAdapter == null) {
            // The keyword goes in first, so a "keywords" entry in filters replaces it.
            val filtersMap: HashMap<String, String> = hashMapOf()
            if (mKeyword.isNotEmpty()) {
                filtersMap["keywords"] = mKeyword
            }
            filtersMap.putAll(filters)

            // Without tabs, only the chosen category becomes a page; an empty categories list
            // throws here.
            searchCategoryPagerAdapter = if (!showTabs) {
                // Show default category
                SearchCategoryPagerAdapter(
                    doNotShowFilters,
                    isSecondaryCategory,
                    arrayListOf(categories[defaultSelectedIndex]),
                    filtersMap,
                    suggestionsCallback,
                    childFragmentManager
                )
            } else {
                SearchCategoryPagerAdapter(
                    doNotShowFilters,
                    isSecondaryCategory,
                    categories,
                    filtersMap,
                    suggestionsCallback,
                    childFragmentManager
                )
            }
            viewPager.adapter = searchCategoryPagerAdapter
            viewPager.offscreenPageLimit = categories.size
        }

        // Index 0 is already the pager's default, so only a later index needs moving.
        if (showTabs && defaultSelectedIndex > 0) {
            viewPager.currentItem = defaultSelectedIndex
        }
        tabs.setupWithViewPager(viewPager)
        // Tabs are rebuilt on every call, so each gets its custom view, title and selection style
        // again.
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.let { tab ->
                val position = viewPager.currentItem
                tab.setCustomView(R.layout.store_search_category_tab_item)
                tab.customView?.run {
                    val titleTextView = this.findViewById<TextView>(R.id.title)
                    titleTextView.text = categories[i].name
                    //更改item的选中状态
                    this.isSelected = position == i
                    //根据viewpager当前的位置，决定tab的选中状态
                    if (position == i) {
                        titleTextView.typeface = Typeface.DEFAULT_BOLD
                        titleTextView.setTextColor(Color.parseColor("#E0000000"))
                    } else {
                        titleTextView.typeface = Typeface.DEFAULT
                        titleTextView.setTextColor(Color.parseColor("#99000000"))
                    }
                }
            }
        }

    }

    /**
     * Only stores the keyword; adapters and results change at the next load.
     */
    fun setKeyword(keyword: String) {
        mKeyword = keyword
    }

    /**
     * Pushes the keyword and request id to whichever adapters exist, and stores request_id so the
     * next load sends it. It does not reload.
     */
    fun updateKeyword(keyword: String, requestId: String) {
        mKeyword = keyword
        searchCategoryPagerAdapter?.applyKeywords(mKeyword, requestId)
        newSearchCategoryPagerAdapter?.updateKeywords(mKeyword, requestId)
        filters["request_id"] = requestId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to each child fragment, including the pager pages.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
