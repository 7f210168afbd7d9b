/*
 * Shows search results under a bar of filter buttons: sort, price, secondary category and a
 * combined "others" panel. All of them share one query map, mSearchFilters, which every request
 * sends. onCreate reads the arguments into that map and into a separate base copy. The first
 * onResume calls initFragment, which adds the SearchResultFragment child if it is absent, rebuilds
 * the query fields and calls load. load posts each answer to searchResultLiveData, which the view
 * observer hands to the child, and it rebinds the filter buttons from the answer's facets; each
 * button opens a FilterPopupWindow on the shared map and can call load(true), while the child's
 * load-more callback calls load(false, true).
 */
package com.garlanex.store.ui.search.filter

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.common.base.AppConfig
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.MakaLogManagerNew
import com.common.base.RefBean
import com.common.base.RefTracker
import com.common.base.log.EventTracker
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.common.base.utils.SystemUtil
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.NewCateGoryTag
import com.garlanex.store.data.search.OtherFilter
import com.garlanex.store.data.search.OtherFilters
import com.garlanex.store.data.search.PopupFilter
import com.garlanex.store.data.search.SearchApiResult
import com.garlanex.store.data.search.SearchFiltersModel
import com.garlanex.store.data.search.SerializableMap
import com.garlanex.store.data.search.Suggestions
import com.garlanex.store.data.search.selectedIndex
import com.garlanex.store.data.search.toMap
import com.garlanex.store.data.search.toSerializableMap
import com.garlanex.store.event.SearchResultCreatedEvent
import com.garlanex.store.ui.search.SearchTracker
import com.garlanex.store.ui.search.SecondaryCategoryActivity
import com.garlanex.store.ui.search.result.SearchResultFragment
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.store_search_filter_fragment.*
import java.util.ArrayList
import java.util.HashMap
import kotlin.properties.Delegates

/**
 * The layout must provide filters, fragment, filter_sort, filter_price, filter_others,
 * filter_second_category and view_shadow, which are all read through synthetic view accessors.
 */
class SearchFilterFragment : BaseFragment(R.layout.store_search_filter_fragment) {

    companion object {
        /**
         * Builds the fragment with a category. The filter map is stored as a SerializableMap
         * because a Bundle only holds Serializable or Parcelable values, and onCreate requires
         * that map back.
         */
        fun newInstance(doNotShowFilters: Boolean, isSecondaryCategory: Boolean, category: Category, searchFilters: Map<String, String>): SearchFilterFragment {
            return SearchFilterFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CATEGORY, category)
                    putBoolean(ARG_IS_SECONDARY_CATEGORY, isSecondaryCategory)
                    putBoolean(ARG_DO_NOT_SHOW_FILTERS, doNotShowFilters)
                    putSerializable(ARG_SEARCH_FILTERS, searchFilters.toSerializableMap())
                }
            }
        }

        /**
         * Leaves ARG_CATEGORY out, so onCreate's runCatching leaves mCategory unassigned, and any
         * later read of it throws, as Delegates.notNull does. A missing ARG_IS_SECONDARY_CATEGORY
         * reads as false.
         */
        fun newInstance(doNotShowFilters: Boolean, searchFilters: Map<String, String>): SearchFilterFragment {
            return SearchFilterFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_DO_NOT_SHOW_FILTERS, doNotShowFilters)
                    putSerializable(ARG_SEARCH_FILTERS, searchFilters.toSerializableMap())
                }
            }
        }

        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_SEARCH_FILTERS = "arg_search_filters"
        private const val ARG_IS_SECONDARY_CATEGORY = "arg_is_secondary_category"
        private const val ARG_DO_NOT_SHOW_FILTERS = "arg_do_not_show_filters"
    }

    /**
     * Hooks supplied by the host: the latest search result, the typed keyword, the index into the
     * result's category facets, and a sink for suggestions. Each is optional and called through
     * ?.invoke(), so a null hook falls through to the caller's fallback value.
     */
    var searchResultSupplier:(() -> SearchApiResult?)? = null
    var keywordProvider:(() -> String?)? = null
    var categoryIndexProvider:(() -> Int?)? = null
    var suggestionsListener:((List<Suggestions>) -> Unit)? = null

    private var isRefreshing = false
    private var isLoadingMore = false
    private var isResumed = false
    private var filtersDisposable: Disposable? = null
    private var secondaryFiltersDisposable: Disposable? = null
    /**
     * Holds every search subscription made by load; it is cleared in onDestroyView.
     */
    private val loadDisposables = CompositeDisposable()

    /**
     * Index of the chosen secondary category entry. Index 0 is the "全部" entry that load puts at
     * the head of its list. The same index is also used on mSecondaryCategories in init and
     * fetchSecondaryCategoryFilters, so it must be valid there too.
     */
    private var selectedCategoryIndex = 0
    /**
     * Guards onResume so that initFragment and logPageView run only on the first resume of this
     * instance.
     */
    private var hasLoaded = false
    /**
     * Icons created in initDrawables with their bounds already set; because they are lateinit,
     * reading them before onViewCreated throws.
     */
    private lateinit var pullDrawable: Drawable
    private lateinit var pushDrawable: Drawable
    private lateinit var pushDrawableSelected: Drawable
    private lateinit var othersPushDrawable: Drawable
    private lateinit var othersPushDrawableGray: Drawable
    private lateinit var othersPushDrawableSelected: Drawable
    private var secondaryCategoryFilter: FilterItem? = null
    private var mColumn: Int by Delegates.notNull()
    private var mIsStaggered: Boolean by Delegates.notNull()

    /**
     * Query map sent with every request. Buttons, popups, buildSearchParams and load all write
     * into it, so its keys are exactly the request parameters.
     */
    private var mSearchFilters: MutableMap<String, String> by Delegates.notNull()
    /**
     * Copy of the arguments taken once in onCreate and never written again here; buildSearchParams
     * and load read their defaults from it.
     */
    private var mSearchFiltersBase: MutableMap<String, String> by Delegates.notNull()

    private var mCategory: Category by Delegates.notNull()
    private var mIsSecondaryCategory: Boolean by Delegates.notNull()
    private var mDoNotShowFilters: Boolean by Delegates.notNull()
    private var mSecondaryCategories: List<Category> by Delegates.notNull()
    /**
     * Filters staged for later: applyFilters merges them into mSearchFilters, while init strips
     * them from it and clears the stage.
     */
    private var pendingFilters: MutableMap<String, String> = HashMap()

    /**
     * Tracking labels keyed by filter alias or flag name. Values are the chosen names as strings,
     * or booleans for is_sort and is_filter; applyFilters hands them to SearchTracker.
     */
    private val selectedFilterLabels = hashMapOf<String, Any>()

    /**
     * Repository taken once per instance for search requests; the filter fetches ask
     * StoreInjection for it again.
     */
    private val searchRepository = StoreInjection.provideSearchRepository()

    /**
     * Latest merged result. The result child reads it through resultProvider, and the view
     * observer pushes each posted value to that child.
     */
    private val searchResultLiveData = MutableLiveData<SearchApiResult>()
    /**
     * Snapshot of RefTracker's globals, taken in onCreate and written back on every onResume.
     */
    private var refInfo = RefBean()
    private var extraKeys = ArrayList<String>()

    /**
     * Merges the staged filters and reports the labels to SearchTracker. It then either creates
     * the result child, wiring only the suggestions callback unlike initFragment, or pushes the
     * whole map to the existing child through setSearchFilters.
     */
    private fun applyFilters(stickRetained: Boolean) {
        mSearchFilters.putAll(pendingFilters)
        SearchTracker.updateFilterLabels(selectedFilterLabels)
        // 如果fragment已经创建（存在）
        var resultFragment = childFragmentManager.findFragmentById(R.id.fragment) as? SearchResultFragment
        if (resultFragment == null) {
            if (mSecondaryCategories.isNotEmpty()) {
                val cat = mSecondaryCategories[selectedCategoryIndex]
            }
            resultFragment = SearchResultFragment.newInstance(2, true)
            resultFragment.suggestionsCallback = { suggestionsListener?.invoke(it ?: emptyList()) }
            // commitAllowingStateLoss lets the add go through even after state has been saved, at
            // the cost of the add being lost if that state is later restored.
            childFragmentManager.beginTransaction().add(R.id.fragment, resultFragment).commitAllowingStateLoss()
            // Announced on CoreEventBus right after the commit, before the child is attached.
            CoreEventBus.getInstance().post(SearchResultCreatedEvent())
            // The add transaction is committed asynchronously, so showLoading is posted after it
            // instead of being called on a fragment that is not yet attached (a fixed delay could
            // fall after a fast answer and cover the results).
            Handler().post { resultFragment?.showLoading() }
        } else {
            // With an existing child, no new fragment and no loading state are created; only the
            // updated map is passed on.
            resultFragment.setSearchFilters(mSearchFilters)
        }
    }

    /**
     * Resets every query field to the value the page was opened with, else its default. For example, keyword "wedding,red" gives oq =
     * "wedding" and q = "wedding red", with p = "1" and n = "80". "keywords" and "request_id" are
     * left untouched.
     */
    private fun buildSearchParams() {
        // The category from the arguments ("" when absent) is the fallback for the facet lookup
        // below.
        var categoryStr  = mSearchFiltersBase["category"] ?: ""
        try {
            // Any failure here, such as an index past the end of the category facets, falls back
            // to the page's own category rather than aborting the search.
            categoryStr = searchResultSupplier?.invoke()?.facets?.category?.get(categoryIndexProvider?.invoke() ?: 0)?.id ?: categoryStr
        } catch (e: Throwable) {}
        val keyword = keywordProvider?.invoke() ?: ""
        mSearchFilters.let {
            it["oq"] = if (keyword.contains(",")) {
                keyword.substring(0, keyword.indexOf(","))
            } else {
                keyword
            }
            it["q"] = keyword.replace(",", " ")
            it["p"] = "1"
            it["n"] = "80"
            // Each facet key falls back to "" when the page was opened without it, except free,
            // whose default is "-1".
            it["orderby"] = mSearchFiltersBase["orderby"] ?: ""
            it["free"] = mSearchFiltersBase["free"] ?: "-1"
            it["spec"] = mSearchFiltersBase["spec"] ?: ""
            it["scene"] = mSearchFiltersBase["scene"] ?: ""
            it["industry"] = mSearchFiltersBase["industry"] ?: ""
            it["style"] = mSearchFiltersBase["style"] ?: ""
            it["color"] = mSearchFiltersBase["color"] ?: ""
            it["category"] = categoryStr
            // u becomes "" for a logged-out user, because loginUid may be null.
            it["u"] =  DefaultUserRepo.getInstance().loginUid ?: ""
            it["platform"] = "adr"
            // requireContext throws when the fragment is not attached, so this method may only run
            // while the fragment is added.
            it["cli_rev"] = SystemUtil.getAppVersionName(requireContext())
        }
        // Resets the "others" button to the same neutral label that bindOtherFilters uses when no
        // group is chosen.
        filter_others.text = "筛选"
    }

    /**
     * Makes sure a result child exists, then rebuilds the query and loads. With stickRetained
     * true, load treats the call as a pull-down, so p becomes "1" and the answer replaces the
     * list. With the default false, it resends the current page and merges the answer as load
     * does.
     */
    private fun initFragment(stickRetained: Boolean = false) {
        var resultFragment = childFragmentManager.findFragmentById(R.id.fragment) as? SearchResultFragment
        if (resultFragment == null) {
            // The child gets closures into this fragment: it reads results from
            // searchResultLiveData, asks for the next page through load(false, true), and reads
            // the keyword from the same provider.
            resultFragment = SearchResultFragment.newInstance(2, true, "search_page")
            resultFragment.resultProvider = { searchResultLiveData.value }
            resultFragment.loadMoreCallback = { load(false, true) }
            resultFragment.inputWordProvider = keywordProvider
            resultFragment.suggestionsCallback = { suggestionsListener?.invoke(it ?: emptyList()) }
            childFragmentManager.beginTransaction().add(R.id.fragment, resultFragment).commitAllowingStateLoss()
            CoreEventBus.getInstance().post(SearchResultCreatedEvent())
            Handler().post { resultFragment?.showLoading() }
        }

        // Order matters: the query must be rebuilt before load reads and sends it.
        buildSearchParams()
        load(stickRetained)
    }

    /**
     * Forwards the result to every child fragment, so a result fragment also sees activity results
     * for requests it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reads the arguments before any view exists; this runs once per fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(requireArguments()) {
            // A missing category is swallowed here. mCategory then stays unset, and the read of
            // mCategory.type in init would throw.
            runCatching { mCategory = requireNotNull(getParcelable<Category>(ARG_CATEGORY)) }
            mIsSecondaryCategory = getBoolean(ARG_IS_SECONDARY_CATEGORY)
            mDoNotShowFilters = getBoolean(ARG_DO_NOT_SHOW_FILTERS, false)
            // Unlike the category, the filter map is mandatory: a missing or wrongly typed value
            // makes onCreate throw.
            val serializableMap = requireNotNull(getSerializable(ARG_SEARCH_FILTERS) as? SerializableMap)
            mSearchFilters = serializableMap.toMap()
            // A separate map, so later writes to mSearchFilters leave these defaults intact.
            mSearchFiltersBase = mutableMapOf<String,String>().apply {
                putAll(mSearchFilters)
            }

            // Captures the referrer globals as they are when this page is created, so onResume can
            // put them back later.
            refInfo.ref_page_type = RefTracker.refPageType
            refInfo.ref_page_id = RefTracker.refPageId
            refInfo.ref_page_inst_id = RefTracker.refPageInstId
            refInfo.ref_object_type = RefTracker.refObjectType
            refInfo.ref_object_id = RefTracker.refObjectId
            refInfo.ref_object_inst_id = RefTracker.refObjectInstId
            refInfo.ref_event_id = RefTracker.refEventId
            val filtersLog = "mSearchFilters = $mSearchFilters"
        }
        mSecondaryCategories = emptyList()
        // 增加页面监控标识
        var map: HashMap<String, String> = hashMapOf<String,String>()
        // Reported once per onCreate as a page_monitor event.
        map.put("page_name","搜索页")
        map.put("page_id","21457")
        EventTracker.getInstance(requireActivity()).onEvent("page_monitor", map)
    }

    override fun onDestroyView() {
        // Subscriptions are dropped together with the view, because their callbacks touch view
        // fields such as filter_others.
        filtersDisposable?.dispose()
        secondaryFiltersDisposable?.dispose()
        // clear disposes every held request but, unlike dispose, leaves the container usable for
        // requests made after a new view is created.
        loadDisposables.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Writes this page's referrer snapshot back into the shared RefTracker on each resume,
        // since the globals are shared with other pages.
        RefTracker.refPageType = refInfo.ref_page_type
        RefTracker.refPageId = refInfo.ref_page_id
        RefTracker.refPageInstId = refInfo.ref_page_inst_id
        RefTracker.refObjectType = refInfo.ref_object_type
        RefTracker.refObjectId = refInfo.ref_object_id
        RefTracker.refObjectInstId = refInfo.ref_object_inst_id
        RefTracker.refEventId = refInfo.ref_event_id
        if (!hasLoaded) {
            hasLoaded = true
            // 第一次进入
            initFragment(true)
            logPageView()
        }
        // Set on every resume, not only the first one.
        AppConfig.setCurrentPage("search")
    }

    fun reset() {
    }

    /**
     * Runs after onCreate, so the argument flags are already set. The drawables must be created
     * before any bind call uses them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDrawables()
        // Hides the filter bar and removes the child container's top margin. The cast assumes that
        // container's layout params are FrameLayout.LayoutParams, and it throws otherwise.
        if (mDoNotShowFilters) {
            filters.visibility = View.GONE
            val params = fragment.layoutParams as FrameLayout.LayoutParams
            params.topMargin = 0
            fragment.layoutParams = params
        }

        // When a secondary category filter is held, its row is shown. Inside
        // SecondaryCategoryActivity, the chosen name goes to the title and the row is hidden
        // instead. items is indexed by selectedCategoryIndex, which must lie within it.
        secondaryCategoryFilter?.run {
            filter_second_category.visibility = View.VISIBLE

            val activity = activity
            if (activity != null && activity is SecondaryCategoryActivity) {
                activity.setTitleText(items[selectedCategoryIndex].name)
                filter_second_category.visibility = View.GONE
            }
        }
        // Tied to the view lifecycle. A view created later gets the latest posted value as soon as
        // it starts observing, since LiveData replays its current value to new active observers.
        searchResultLiveData.observe(viewLifecycleOwner, Observer {
            showContent()
            (childFragmentManager.findFragmentById(R.id.fragment) as? SearchResultFragment)?.run {
                // Passes the child the flag that load copied from fromPullDown.
                showSearchResult(it, it.isRefresh)
            }
        })
    }

    /**
     * Besides the base retry, posts a FilterChangedEvent with an empty argument on the shared bus.
     */
    override fun retry() {
        super.retry()
        CoreEventBus.getInstance().post(FilterChangedEvent(""))
    }

    /**
     * setCompoundDrawables draws with a drawable's current bounds, which are empty on a freshly
     * loaded drawable. Setting them to the intrinsic size keeps each icon at its natural size.
     */
    private fun initDrawables() {
        pullDrawable = resources.getDrawable(R.drawable.store_ic_search_filter_pull)
        pullDrawable.setBounds(0, 0, pullDrawable.intrinsicWidth, pullDrawable.intrinsicHeight)
        pushDrawable = resources.getDrawable(R.drawable.store_ic_search_filter_push)
        pushDrawable.setBounds(0, 0, pushDrawable.intrinsicWidth, pushDrawable.intrinsicHeight)
        pushDrawableSelected = resources.getDrawable(R.drawable.store_ic_search_filter_push_light)
        pushDrawableSelected.setBounds(0, 0, pushDrawableSelected.intrinsicWidth, pushDrawableSelected.intrinsicHeight)
        othersPushDrawable = resources.getDrawable(R.drawable.store_ic_search_filter)
        othersPushDrawable.setBounds(0, 0, othersPushDrawable.intrinsicWidth, othersPushDrawable.intrinsicHeight)
        othersPushDrawableGray = resources.getDrawable(R.drawable.store_ic_search_filter_gray)
        othersPushDrawableGray.setBounds(0, 0, othersPushDrawableGray.intrinsicWidth, othersPushDrawableGray.intrinsicHeight)
        othersPushDrawableSelected = resources.getDrawable(R.drawable.store_ic_search_filter_selected)
        othersPushDrawableSelected.setBounds(0, 0, othersPushDrawableSelected.intrinsicWidth, othersPushDrawableSelected.intrinsicHeight)
    }

    /**
     * 按照分类获取筛选条件
     */
    private fun fetchSecondaryCategoryFilters() {
        // Uses id 0 when mSecondaryCategories is empty; otherwise selectedCategoryIndex must be a
        // valid index into it.
        val categoryId = if (mSecondaryCategories.isEmpty()) 0 else mSecondaryCategories[selectedCategoryIndex].id
        StoreInjection.provideSearchRepository().getFiltersBySecondaryCategoryId(categoryId, mSearchFilters)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object: ResponseObserver<SearchFiltersModel>() {
                // Binds nothing unless both price and sort have items. A failure is ignored, which
                // leaves the buttons as they were.
                override fun onNext(t: SearchFiltersModel) {
                    val criteria = t.criteria
                    val price = criteria?.price
                    val sort = criteria?.sort
                    if (criteria != null && price != null && !price.filterItems.isNullOrEmpty() && sort != null && !sort.filterItems.isNullOrEmpty()) {
                        bindSortFilter(sort)
                        bindPriceFilter(price)
                        val otherFilters = criteria.filters
                        if (!otherFilters.isNullOrEmpty()) {
                            filter_others.isEnabled = true
                            bindOtherFilters(otherFilters)
                        } else {
                            filter_others.isEnabled = false
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroyView can dispose it.
                    secondaryFiltersDisposable = d
                }

                override fun onFailure(e: Throwable?) {
                }
            })
    }

    /**
     * Refetches the filter definitions for the current category and rebinds all buttons. It first
     * strips every staged key from the query and clears the stage, so staged choices never reach
     * the new fetch. pruneFilters then drops query keys the new definitions don't name, and
     * shouldApply decides whether applyFilters runs afterwards.
     */
    private fun init(pruneFilters: Boolean, shouldApply: Boolean = true) {
        for (key in pendingFilters.keys) {
            if (mSearchFilters.containsKey(key)) {
                mSearchFilters.remove(key)
            }
        }
        pendingFilters.clear()
        val categoryId = if (mSecondaryCategories.isEmpty()) 0 else mSecondaryCategories[selectedCategoryIndex].id
        StoreInjection.provideSearchRepository().getFiltersBySecondaryCategoryId(categoryId, mSearchFilters)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object: ResponseObserver<SearchFiltersModel>() {
                override fun onNext(t: SearchFiltersModel) {
                    val criteria = t.criteria
                    // No criteria at all, or price or sort without items, shows the error state.
                    if (criteria == null) {
                        this@SearchFilterFragment.showError()
                    } else {
                        val price = criteria.price
                        val sort = criteria.sort
                        if (price != null && !price.filterItems.isNullOrEmpty() && sort != null && !sort.filterItems.isNullOrEmpty()) {
                            showContent()
                            if (pruneFilters) {
                                val beforeRemoveLog = "filters before remove : $mSearchFilters"
                                val criteriaFilters = arrayListOf(price, sort)
                                criteria.filters?.let { criteriaFilters.addAll(it) }
                                // These keys are kept whatever the definitions say. mCategory must
                                // be set here, or reading its type throws.
                                val retainedKeys = arrayListOf("tag", "request_id", mCategory.type, "keywords",
                                        "stick_templates", "search_type")
                                secondaryCategoryFilter?.key?.let { retainedKeys.add(it) }
                                // 移除不属于当前筛选条件的参数
                                val removedKeys = ArrayList<String>()
                                // Keys are gathered first and removed afterwards, because removing
                                // from a map while iterating its key set can throw
                                // ConcurrentModificationException. Example: with keys tag, foo and
                                // color, and definitions whose aliases include color, only foo is
                                // removed.
                                for (key in mSearchFilters.keys) {
                                    if (!retainedKeys.contains(key) && criteriaFilters.firstOrNull { it.alias == key } == null) {
                                        removedKeys.add(key)
                                    }
                                }
                                for (key in removedKeys) {
                                    mSearchFilters.remove(key)
                                }
                                val afterRemoveLog = "filters after remove : $mSearchFilters"
                            }
                            bindSortFilter(sort)
                            bindPriceFilter(price)
                            val otherFilters = criteria.filters
                            if (!otherFilters.isNullOrEmpty()) {
                                filter_others.isEnabled = true
                                // The enabled and disabled states use different icons.
                                filter_others.setCompoundDrawables(othersPushDrawable, null, null, null)
                                bindOtherFilters(otherFilters)
                            } else {
                                filter_others.isEnabled = false
                                filter_others.setCompoundDrawables(othersPushDrawableGray, null, null, null)
                            }
                            if (shouldApply) {
                                // Runs after every definition is bound, so the merged map already
                                // holds the values the bindings wrote.
                                applyFilters(true)
                            }
                            // Returns here so that the error below is shown only when price or
                            // sort lack items.
                            return
                        }
                        this@SearchFilterFragment.showError()
                    }
                }

                override fun onFailure(e: Throwable?) {
                    this@SearchFilterFragment.showError()
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroyView can dispose it.
                    filtersDisposable = d
                }
            })
    }

    /**
     * Sends the current query and merges the answer. With fromPullDown it shows loading, asks for
     * page 1 and replaces the list; otherwise, with isLoadMore it asks for the page after the held
     * one, and the answer is appended. Example: with page 3 held, load(false, true) sends p = "4",
     * load(true) sends "1" and load(false) sends "3"; with nothing held they send "1", "1" and
     * "0".
     */
    private fun load(fromPullDown: Boolean, isLoadMore: Boolean = false) {
        fromPullDown.let {
            if (it) showLoading()
        }
        var categoryStr  = mSearchFiltersBase["category"] ?: ""
        // Same facet lookup as in buildSearchParams. It runs again on every request, so a changed
        // category index in the host takes effect.
        try {
            categoryStr = searchResultSupplier?.invoke()?.facets?.category?.get(categoryIndexProvider?.invoke() ?: 0)?.id ?: categoryStr
        } catch (e: Throwable) {}
        // Example: "cake,gold,red" gives oq "cake" and q "cake gold red"; without a comma, both
        // equal the keyword.
        val keyword = keywordProvider?.invoke() ?: ""
        mSearchFilters.let {
            it["oq"] = if (keyword.contains(",")) {
                keyword.substring(0, keyword.indexOf(","))
            } else {
                keyword
            }
            it["q"] = keyword.replace(",", " ")
            val page = if (fromPullDown) 1 else if (isLoadMore) (searchResultLiveData.value?.page ?: 0) + 1 else (searchResultLiveData.value?.page ?: 0)
            it["p"] = page.toString()
            it["category"] = categoryStr
        }
        // Only oq, q, p and category are rewritten here. Every other field keeps what
        // buildSearchParams and the filter bindings last wrote.
        searchRepository.getSearchApi(mSearchFilters)
            .subscribe(object : ResponseObserver<SearchApiResult>() {
                override fun onSubscribe(d: Disposable) {
                    // Every search request is kept so all of them are disposed in onDestroyView.
                    loadDisposables.add(d)
                }

                override fun onNext(t: SearchApiResult) {
                    // 第二分类数据替换搜索结果过滤
                    val secondaryCategories = mutableListOf<OtherFilter>()
                    // Entry 0 is the "全部" choice built from empty strings, so index 0 means no
                    // spec is chosen. Each spec facet follows in the answer's order.
                    secondaryCategories.add(OtherFilter("", "全部", ""))
                    t.facets?.spec?.forEach {
                        secondaryCategories.add(OtherFilter(it.id ?: "", it.name ?: "",it.id ?: ""))
                    }
                    // The row shows only when the answer has at least one spec facet.
                    filter_second_category.visibility = if ((t.facets?.spec?.size ?: 0) > 0) View.VISIBLE else View.GONE

                    if ((t.facets?.spec?.size ?: 0) > 0) {
                        // The secondary category button is rebound on every answer that carries
                        // specs.
                        val secondaryCategoryFilter = OtherFilters("全部分类", "spec",
                                "tags-selector", secondaryCategories)
                        bindSecondaryCategoryFilter(secondaryCategoryFilter)
                    }

                    // 价格数据替换 搜索结果过滤
                    if (t.facets?.price !is ArrayList<*>) {
                        // The answer's own price facet is replaced with three fixed choices
                        // whenever it is not an ArrayList, which includes when it is null.
                        t.facets?.price = arrayListOf(
                                NewCateGoryTag(-1, "-1", "全部"),
                                NewCateGoryTag(1, "1", "免费"),
                                NewCateGoryTag(0, "0", "会员免费"))
                    }

                    // 排序数据替换 搜索结果过滤
                    if (t.facets?.orderbyTag !is ArrayList<*>) {
                        // Same fallback for sort, with "综合" first. The sort list built below
                        // always comes from this facet.
                        t.facets?.orderbyTag = arrayListOf(
                                NewCateGoryTag(-1, "", "综合"),
                                NewCateGoryTag(1, "sv", "销量"),
                                NewCateGoryTag(0, "time", "最新"))
                    }
                    var sortList = ArrayList<OtherFilter>()
                    t.facets?.orderbyTag?.forEach {
                        sortList.add(OtherFilter(it.id ?: "", it.name ?: "",it.id ?: ""))
                    }
                    // bindSortFilter then picks the selected entry by reading the current query
                    // map.
                    bindSortFilter(OtherFilters("综合","orderby", "tags-selector", sortList))

                    // 设置其他Index
                    var otherFilterList: ArrayList<OtherFilters> = arrayListOf()
                    // Scene, style and industry each get a "全部" entry at index 0, followed by the
                    // answer's tags. An empty facet therefore still yields a group with one entry,
                    // which bindOtherFilters keeps.
                    var sceneList = ArrayList<OtherFilter>()
                    sceneList.add(OtherFilter("","全部",""))
                    t.facets?.scene_tag?.forEach {
                        sceneList.add(OtherFilter(it.id ?: "", it.name ?: "",it.id ?: ""))
                    }
                    otherFilterList.add(OtherFilters("场景","scene","tags-selector", sceneList))

                    var styleList = ArrayList<OtherFilter>()
                    styleList.add(OtherFilter("","全部",""))
                    t.facets?.style_tag?.forEach {
                        styleList.add(OtherFilter(it.id ?: "", it.name ?: "",it.id ?: ""))
                    }
                    otherFilterList.add(OtherFilters("风格","style","tags-selector", styleList))

                    var industryList = ArrayList<OtherFilter>()
                    industryList.add(OtherFilter("","全部",""))
                    t.facets?.industry_tag?.forEach {
                        industryList.add(OtherFilter(it.id ?: "", it.name ?: "",it.id ?: ""))
                    }
                    otherFilterList.add(OtherFilters("行业","industry","tags-selector", industryList))

                    otherFilterList?.takeIf { it.isNotEmpty() } ?.let {
                        filter_others.isEnabled = true
                        filter_others.setCompoundDrawables(othersPushDrawable, null, null, null)
                        bindOtherFilters(it)
                    } ?: run {
                        filter_others.isEnabled = false
                        filter_others.setCompoundDrawables(othersPushDrawableGray, null, null, null)
                    }

                    // Stored on the answer so the observer can pass it on to the child.
                    t.isRefresh = fromPullDown
                    if (fromPullDown) {
                        // postValue hands the value to the observer on the main thread; if it is
                        // posted several times before delivery, only the last value arrives.
                        searchResultLiveData.postValue(t)
                    } else {
                        // 加载更多，追加到已有列表
                        var value = searchResultLiveData.value
                        // Merges into the held result in place: the page advances, noMore is set
                        // when the new page is empty, and the lists are joined old first.
                        // Suggestions and facets are replaced by the newest ones. Example: 80
                        // items held on page 1 plus an answer of 80 on page 2 gives 160 items on
                        // page 2. With nothing held, the answer is posted as it is.
                        value?.let {
                            it.page = t.page
                            it.noMore = t.template_list.isNullOrEmpty()
                            var list = it.template_list?.toMutableList()
                            list?.addAll(t.template_list ?: ArrayList())
                            it.template_list = list
                            it.suggestions = t.suggestions
                            it.facets = t.facets
                            searchResultLiveData.postValue(it)
                        } ?: run {
                            searchResultLiveData.postValue(t)
                        }
                    }
                }

                override fun onFailure(e: Throwable?) {
                    this@SearchFilterFragment.showError()
                }
            })
    }

    /**
     * Turns the spec group into a FilterItem, reads the chosen index from the query, writes that
     * choice and its id back, and installs the popup. filterItems must not be null, or the !!
     * throws.
     */
    private fun bindSecondaryCategoryFilter(c: OtherFilters) {
        val filterList = c.filterItems!!
        val type = c.type
        val name = c.name
        val alias = c.alias
        val popupFilters=ArrayList<PopupFilter>()
        for (filter in filterList) {
            popupFilters.add(PopupFilter(filter.name, filter.alias, filter.id))
        }

        val filterItem = FilterItem(type, name, alias, popupFilters)
        // Also updates the shared selectedCategoryIndex, which the popup callback below compares
        // against.
        selectedCategoryIndex = filterItem.selectedIndex(mSearchFilters)
        filter_second_category.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
        updateFilterArrow(selectedCategoryIndex, filter_second_category)
        // 弹窗选类目
        filter_second_category.text = filterItem.items[selectedCategoryIndex].name
        // The "全部" entry shows the longer "全部分类" label instead.
        if(filterItem.items[selectedCategoryIndex].name == "全部") {
            filter_second_category.text = "全部分类"
        }
        // 增加筛选项字段
        mSearchFilters[filterItem.key] = filterItem.items[selectedCategoryIndex].value
        // second_category_id is written alongside the filter key.
        mSearchFilters["second_category_id"] = filterItem.items[selectedCategoryIndex].id
        selectedFilterLabels["store_secondary_category"] = filterItem.items[selectedCategoryIndex].name

        // Clicking opens the popup over the bar. The button then takes its open look (blue text,
        // pull arrow, not selected) until a choice restores it.
        filter_second_category.setOnClickListener {
            val popup = object: FilterPopupWindow(requireContext(), mSearchFilters, arrayListOf(filterItem), view_shadow) {
                override fun onSelectionChanged(selectedPositions: List<Int>, stickRetained: Boolean) {
                    filter_second_category.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
                    updateFilterArrow(selectedPositions[0], filter_second_category)
                    // 更新类目
                    filter_second_category.text = filterItem.items[selectedPositions[0]].name
                    // 增加筛选项字段
                    mSearchFilters["second_category_id"] = filterItem.items[selectedPositions[0]].id
                    if(filterItem.items[selectedPositions[0]].name == "全部") {
                        filter_second_category.text = "全部分类"
                    }
                    selectedFilterLabels["store_secondary_category"] = filterItem.items[selectedPositions[0]].name
                    // Reloads page 1 only when the chosen index differs from the current one;
                    // choosing the current entry only refreshes the button.
                    if (selectedCategoryIndex != selectedPositions[0]) {
                        selectedCategoryIndex = selectedPositions[0]
                        showResultLoading()
                        load(true)
                    }
                }
            }
            popup.show(filters)

            filter_second_category.isSelected = false
            filter_second_category.setTextColor(Color.parseColor("#187CEA"))
            filter_second_category.setCompoundDrawables(null, null, pullDrawable, null)
        }
    }

    /**
     * Does nothing while the child is absent.
     */
    private fun showResultLoading() {
        val resultFragment = childFragmentManager.findFragmentById(R.id.fragment) as? SearchResultFragment
        if (resultFragment != null) {
            resultFragment.showLoading()
        }
    }

    /**
     * Works like bindSecondaryCategoryFilter, for sort: the chosen entry's alias goes under the
     * filter key and its id under sortId, and its name is stored as a label under the group alias.
     */
    private fun bindSortFilter(c: OtherFilters) {
        val filterList = c.filterItems!!
        val type = c.type
        val name = c.name
        val alias = c.alias
        val popupFilters=ArrayList<PopupFilter>()
        for (filter in filterList) {
            popupFilters.add(PopupFilter(filter.name, filter.alias, filter.id))
        }

        val filterItem = FilterItem(type, name, alias, popupFilters)
        val selectedPosition = filterItem.selectedIndex(mSearchFilters)
        filter_sort?.run {
            text = filterList[selectedPosition].name
        }
        // 增加筛选项字段
        mSearchFilters[filterItem.key] = filterList[selectedPosition].alias
        mSearchFilters["sortId"] = filterList[selectedPosition].id
        filter_sort.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
        updateFilterArrow(selectedPosition, filter_sort)
        selectedFilterLabels[c.alias] = filterList[selectedPosition].name
        filter_sort.setOnClickListener {
            val popup = object: FilterPopupWindow(requireContext(), mSearchFilters, arrayListOf(filterItem), view_shadow) {
                override fun onSelectionChanged(selectedPositions: List<Int>, stickRetained: Boolean) {
                    filter_sort.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
                    updateFilterArrow(selectedPositions[0], filter_sort)
                    filter_sort.text = filterItem.items[selectedPositions[0]].name
                    selectedFilterLabels[c.alias] = filterItem.items[selectedPositions[0]].name
                    // is_sort is true for any choice except the "综合" default.
                    selectedFilterLabels["is_sort"] = filterItem.items[selectedPositions[0]].name != "综合"
                    // The popup's stickRetained flag decides whether the choice reloads right
                    // away.
                    if (stickRetained) {
                        load(true)
                    }
                }
            }
            popup.show(filters)

            filter_sort.isSelected = false
            filter_sort.setTextColor(Color.parseColor("#187CEA"))
            filter_sort.setCompoundDrawables(null, null, pullDrawable, null)
        }
    }

    /**
     * Unlike sort, each popup entry here takes the filter's id where the other bindings pass its
     * alias. The query still receives the chosen entry's alias under the filter key and its id
     * under priceId.
     */
    private fun bindPriceFilter(c: OtherFilters) {
        val filterList = c.filterItems!!
        val type = c.type
        val name = c.name
        val alias = c.alias
        val popupFilters=ArrayList<PopupFilter>()
        for (filter in filterList) {
            popupFilters.add(PopupFilter(filter.name, filter.id, filter.id))
        }

        val filterItem = FilterItem(type, name, alias, popupFilters)
        val selectedPosition = filterItem.selectedIndex(mSearchFilters)
        filter_price.text = filterList[selectedPosition].name
        // The "全部" entry shows the group name instead.
        if (filterList[selectedPosition].name == "全部") {
            filter_price.text = c.name
        }
        selectedFilterLabels[c.alias] = filterList[selectedPosition].name

        // 增加筛选项字段
        mSearchFilters[filterItem.key] = filterList[selectedPosition].alias
        mSearchFilters["priceId"] = filterList[selectedPosition].id
        filter_price.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
        updateFilterArrow(selectedPosition, filter_price)
        filter_price.setOnClickListener {
            val popup = object: FilterPopupWindow(requireContext(), mSearchFilters, arrayListOf(filterItem), view_shadow) {
                override fun onSelectionChanged(selectedPositions: List<Int>, stickRetained: Boolean) {
                    filter_price.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
                    updateFilterArrow(selectedPositions[0], filter_price)
                    filter_price.text = filterItem.items[selectedPositions[0]].name
                    if (filterItem.items[selectedPositions[0]].name == "全部") {
                        filter_price.text = c.name
                    }
                    selectedFilterLabels[c.alias] = filterItem.items[selectedPositions[0]].name
                    if (stickRetained) {
                        load(true)
                    }
                }
            }
            popup.show(filters)

            filter_price.isSelected = false
            filter_price.setTextColor(Color.parseColor("#187CEA"))
            filter_price.setCompoundDrawables(null, null, pullDrawable, null)
        }
    }

    /**
     * Binds the combined panel for every group that has items. Groups without items are dropped
     * before indexing, so selectedIndexes and filterItemList line up by position.
     */
    private fun bindOtherFilters(c: List<OtherFilters>) {
        val nonEmptyFilters = c.filter { !it.filterItems.isNullOrEmpty() }
        val filterItemList = nonEmptyFilters.map { FilterItem(it.type, it.name, it.alias, it.filterItems!!.map { it -> PopupFilter(it.name, it.alias, it.id) }.toMutableList()) }
        val selectedIndexes = filterItemList.map { it ->  it.selectedIndex(mSearchFilters)}
        // count is the number of groups whose choice is not entry 0, and any such group marks the
        // button selected. Example: scene at 2, style at 0 and industry at 1 give count 2.
        val count = selectedIndexes.filter { it > 0 }.size
        filter_others.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
        filter_others.isSelected =  count > 0
        // 增加筛选项字段
        for ((index, item) in filterItemList.withIndex()) {
            // Each group writes its chosen value under its key and the entry's id under the key
            // plus "Id"; for example, key "scene" gives "sceneId".
            mSearchFilters[item.key] = item.items[selectedIndexes[index]].value

            mSearchFilters[item.key + "Id"] = item.items[selectedIndexes[index]].id
            // tags-selector groups log the entry's name; other types log its value, with "all"
            // shown as "全部".
            if (item.type == "tags-selector") {
                selectedFilterLabels[item.key] = item.items[selectedIndexes[index]].name
            } else {
                var label = item.items[selectedIndexes[index]].value
                if (label == "all") {
                    selectedFilterLabels[item.key] = "全部"
                } else {
                    selectedFilterLabels[item.key] = label
                }
            }
        }
        filter_others.setOnClickListener {
            val popup = object: FilterPopupWindow(requireContext(), mSearchFilters, filterItemList, view_shadow) {
                override fun onSelectionChanged(selectedPositions: List<Int>, stickRetained: Boolean) {
                    // selectedPositions is read by group index, so it needs one position per
                    // group, in filterItemList order.
                    for ((index, item) in filterItemList.withIndex()) {
                        if (item.type == "tags-selector") {
                            selectedFilterLabels[item.key] = item.items[selectedPositions[index]].name
                        } else {
                            var label = item.items[selectedPositions[index]].value
                            if (label == "all") {
                                selectedFilterLabels[item.key] = "全部"
                            } else {
                                selectedFilterLabels[item.key] = label
                            }
                        }
                    }
                    filter_others.setTextColor(resources.getColorStateList(R.color.store_selector_search_filter))
                    val count = selectedPositions.filter { it > 0 }.size
                    filter_others.isSelected =  count > 0
                    filter_others.setCompoundDrawables(othersPushDrawable, null, null, null)
                    // The button text and the is_filter flag follow whether any group is off its
                    // first entry.
                    if (count > 0) {
                        filter_others.text = "已筛选"
                        selectedFilterLabels["is_filter"] = true
                    } else {
                        filter_others.text = "筛选"
                        selectedFilterLabels["is_filter"] = false
                    }
                    if (stickRetained) {
                        load(true)
                    }
                }
            }
            popup.show(filters)

            filter_others.isSelected = false
            filter_others.setTextColor(Color.parseColor("#187CEA"))
            filter_others.setCompoundDrawables(othersPushDrawableSelected, null, null, null)
        }
    }

    /**
     * Index 0 counts as the default: it clears selected and shows the plain arrow, while any other
     * index highlights the button. Example: index 2 gives selected true and pushDrawableSelected.
     */
    private fun updateFilterArrow(selectedIndex: Int, filterView: TextView) {
        filterView.isSelected =  selectedIndex != 0
        filterView.setCompoundDrawables(null, null, if (selectedIndex != 0) pushDrawableSelected else pushDrawable, null)
    }

    /**
     * Public entry point for a new search. buildSearchParams leaves these two values alone, and
     * initFragment(true) reloads from page 1.
     */
    fun searchWithKeyword(keyword: String, requestId: String) {
        mSearchFilters["keywords"] = keyword
        mSearchFilters["request_id"] = requestId
        initFragment(true)
    }

    /**
     * Sends one page_view log. searchword is the full keyword and origin_searchword is its part
     * before the first comma. Each call asks InstanceIdHelper for a new page instance id and a new
     * event id.
     */
    fun logPageView() {
        var keyword = keywordProvider?.invoke() ?: ""
        var pageParams = linkedMapOf<String, String>()
        pageParams.put("event_type", "page_view")
        pageParams.put("page_type", "search_page")
        pageParams.put("page_id", "")
        pageParams.put("searchword", keyword)
        if (keyword.contains(",")) {
            keyword = keyword.substring(0,keyword.indexOf(","))
        }
        pageParams.put("origin_searchword", keyword)
        pageParams.put("ref_page_type", RefTracker.refPageType)
        pageParams.put("ref_page_id", RefTracker.refPageId)
        pageParams.put("page_inst_id", InstanceIdHelper.getInstance().newPageInstId("search_page"))
        pageParams.put("pageview_event_id", InstanceIdHelper.getInstance().newEventId("pageview"))
        pageParams.put("ref_page_inst_id", RefTracker.refPageInstId)
        pageParams.put("ref_object_inst_id", RefTracker.refObjectInstId)
        pageParams.put("ref_event_id", RefTracker.refEventId)

        // A template referrer is cleared in the shared RefTracker before logging, so the log sends
        // an empty object type and id. The globals stay cleared for later readers until onResume
        // writes this page's snapshot back.
        if (RefTracker.refObjectType == "template") {
            RefTracker.refObjectType = ""
            RefTracker.refObjectId = ""
        }
        pageParams.put("ref_object_type", RefTracker.refObjectType)
        pageParams.put("ref_object_id", RefTracker.refObjectId)

        MakaLogManagerNew.logNew(pageParams)
    }
}
