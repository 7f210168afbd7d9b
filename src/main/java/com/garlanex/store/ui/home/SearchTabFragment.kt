/*
 * Hosts one search tab for a single store category, with a filter bar above a child
 * SearchResultFragment that shows the results. Arguments are read in onCreate, and drawables and
 * the secondary-category button are set up in onViewCreated. The first onResume calls
 * fetchFilters, whose response drives initSort, initPrice and initOthers (which calls
 * initTopFilters), then refreshResults. Every control writes its choice into the shared
 * searchFilters map or into filterValues. refreshResults merges both maps with defaultFilters into
 * searchParams for the child, and loadFilters refetches the criteria after a top-filter choice or
 * a secondary-category change.
 */
package com.garlanex.store.ui.home

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.AppConfig
import com.common.base.log.EventTracker
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.core.base.BaseFragment
import com.garlanex.core.EventBus.CoreEventBus
import com.garlanex.store.R
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.OtherFilters
import com.garlanex.store.data.search.PopupFilter
import com.garlanex.store.data.search.SearchFiltersModel
import com.garlanex.store.data.search.SerializableMap
import com.garlanex.store.data.search.selectedIndex
import com.garlanex.store.data.search.toMap
import com.garlanex.store.data.search.toSerializableMap
import com.garlanex.store.ui.search.SearchTracker
import com.garlanex.store.ui.search.SecondaryCategoryActivity
import com.garlanex.store.ui.search.filter.FilterChangedEvent
import com.garlanex.store.ui.search.filter.FilterPopupWindowNew
import com.garlanex.store.ui.search.filter.FilterTopRecyclerAdapter
import com.garlanex.store.ui.search.result.SearchResultFragment
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import kotlin.properties.Delegates

class SearchTabFragment : BaseFragment(R.layout.store_search_tab_fragment) {

    /**
     * Delegates.notNull fields throw IllegalStateException if read before onCreate assigns them,
     * so none of them may be touched from a constructor or field initializer.
     */
    private var category: Category by Delegates.notNull()
    private var column: Int by Delegates.notNull()
    private var staggered: Boolean by Delegates.notNull()
    private var secondaryCategories: List<Category> by Delegates.notNull()
    /**
     * The live request map. It is seeded from the arguments plus "use_tag_alias", then changed by
     * every filter control, by search(), and by key pruning in fetchFilters.
     */
    internal var searchFilters: MutableMap<String, String> by Delegates.notNull()
    private var isSecondaryCategory: Boolean by Delegates.notNull()
    private var doNotShowFilters: Boolean by Delegates.notNull()

    /**
     * Choices from the "others" group: each filter key holds the chosen value, and key + "Id"
     * holds the chosen id. The same map instance is handed to FilterTopRecyclerAdapter and is
     * merged into searchFilters by refreshResults.
     */
    internal var filterValues: MutableMap<String, String> = HashMap()
    /**
     * Readable labels per filter, sent to SearchTracker on each refresh; the values are Strings
     * except "is_filter", which is a Boolean.
     */
    internal val displayValues: HashMap<String, Any> = HashMap()
    /**
     * Copy of the argument filters, taken in onCreate before "use_tag_alias" is added. It is
     * layered under searchFilters only while searchFilters has no "store_category" key.
     */
    private var defaultFilters = HashMap<String, String>()
    /**
     * Cleared and refilled on each refreshResults and loadFilters. Because setSearchFilters can
     * swap in a caller's map, that map is the one that gets cleared.
     */
    private var searchParams = HashMap<String, String>()

    /**
     * Null when the category has no secondary categories; otherwise built in onCreate with one
     * item per secondary category, in the same order.
     */
    private var secondaryCategoryFilter: FilterItem? = null
    /**
     * Indexes both secondaryCategories and secondaryCategoryFilter.items, which line up because
     * the items are mapped one-to-one.
     */
    private var selectedCategoryIndex = 0

    private var searchResultFragment: SearchResultFragment? = null

    /**
     * Set on the first onResume so the initial fetch runs once per fragment instance. It stays
     * true across onDestroyView, so a recreated view does not refetch.
     */
    private var hasLoaded = false
    private var searchDisposable: Disposable? = null
    private var filtersDisposable: Disposable? = null
    private var othersDisposable: Disposable? = null

    /**
     * All drawables here are assigned in loadDrawables during onViewCreated. Reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var pullDrawable: Drawable
    internal lateinit var pushDrawable: Drawable
    internal lateinit var pushDrawableSelected: Drawable

    internal lateinit var othersPushDrawable: Drawable
    private lateinit var othersPushDrawableGray: Drawable
    internal lateinit var othersPushDrawableSelected: Drawable

    internal var filterPopupWindow: FilterPopupWindowNew? = null
    private var filterTopAdapter: FilterTopRecyclerAdapter? = null

    private var tabPosition: Int = 0


    /**
     * Builds the current request and hands it to the result fragment, or creates that fragment on
     * the first call. Both the filter controls and fetchFilters funnel into here.
     */
    internal fun refreshResults(scrollToTop: Boolean) {
        // 先添加新的筛选条件
        searchFilters.putAll(filterValues)

        // The merge above runs before this check, so a call while the fragment is detached still
        // updates searchFilters, but it reaches no child.
        if (!isAdded) {
            return
        }
        SearchTracker.ForwardTracker.report(displayValues)

        // Looked up on every call rather than cached once, so a child added by an earlier commit
        // is found once the transaction has run.
        searchResultFragment = childFragmentManager.findFragmentById(R.id.fragment) as? SearchResultFragment

        searchResultFragment?.let {
            // 清空搜索参数并设置新的筛选条件
            searchParams.clear()
            // defaultFilters is copied first and searchFilters second, so current selections
            // override matching default keys, as in loadFilters.
            // 没有 store_category 时才添加默认筛选条件
            if (!searchFilters.containsKey("store_category")) {
                // Example: defaultFilters {a:1, b:2} and searchFilters {b:3} give searchParams
                // {a:1, b:3}. If searchFilters holds "store_category", only its own entries are
                // sent.
                searchParams.putAll(defaultFilters)
            }

            searchParams.putAll(searchFilters)

            it.setSearchFilters(searchParams)
        } ?: run {
            // First call only: the new child receives searchFilters itself, without the
            // defaultFilters layer. It also receives the selected secondary category, or null when
            // there are none. commitAllowingStateLoss lets the add go through even after
            // onSaveInstanceState.
            childFragmentManager.beginTransaction()
                .add(
                    R.id.fragment,
                    SearchResultFragment.newInstanceWithFilters(
                        isSecondaryCategory,
                        category,
                        if (secondaryCategories.isEmpty()) null else secondaryCategories[selectedCategoryIndex],
                        column,
                        staggered,
                        searchFilters,
                        "site_search"
                    )
                )
                .commitAllowingStateLoss()
        }
    }

    /**
     * Entries with null or empty filterItems are dropped, so indices into otherFilterItems do not match
     * indices into filters. Every index list used below must follow otherFilterItems.
     */
    private fun initOthers(filters: List<OtherFilters>) {
        val otherFilterItems = filters.filter { filter ->
            !filter.filterItems.isNullOrEmpty()
        }.map { filter ->
            // 处理每个有效的 Filter 对象
            val popupFilters = ArrayList<PopupFilter>()
            // The !! holds because the filter above kept only entries with non-empty filterItems.
            for (otherFilter in filter.filterItems!!) {
                popupFilters.add(PopupFilter(otherFilter.name, otherFilter.alias, otherFilter.id))
            }
            FilterItem(
                filter.type,
                filter.name,
                filter.alias,
                popupFilters
            )
        }

        // One index per entry of otherFilterItems, taken by matching each item list against the
        // current searchFilters.
        var preSelectedIndices = ArrayList<Int>().apply {
            for (i in otherFilterItems) {
                val index = i.selectedIndex(searchFilters)
                add(index)
            }
        }
        // Index 0 counts as no choice. For example, indices [0, 2, 0] give selectedCount 1, which
        // marks the button as selected.
        val validSelected = preSelectedIndices.filter { it > 0 }
        val selectedCount = validSelected.size
        // isAll and changed are shared by the event subscription and the click listener below,
        // since both closures capture these locals.
        var isAll = true
        var changed = false
        var cacheTime = 0L
        requireView().findViewById<TextView>(R.id.filter_others)?.setTextColor(Color.parseColor("#1A1A1A"))

        requireView().findViewById<TextView>(R.id.filter_others).isSelected = selectedCount > 0
        // Seeds filterValues before any popup opens. For a key "style" picked at index 1, this
        // writes "style" with item 1's value and "styleId" with item 1's id.
        for ((index, i) in otherFilterItems.withIndex()) {

            filterValues[i.key] = i.items[preSelectedIndices[index]].value
            filterValues[i.key + "Id"] = i.items[preSelectedIndices[index]].id
            // For "tags-selector" entries the label is the item name. Other types show the raw
            // value, with "all" replaced by "全部".
            if (i.type == "tags-selector") {
                "${i.type}:${i.key}:${i.items[preSelectedIndices[index]].name}".let {
                }
                displayValues[i.key] = i.items[preSelectedIndices[index]].name
            } else {
                displayValues[i.key] = i.items[preSelectedIndices[index]].value.let {
                    if (it == "all") {
                        "全部"
                    } else {
                        it
                    }
                }
            }

        }

        // Reacts to FilterChangedEvent posted on the core event bus, with results delivered on the
        // main thread. selectedValueIndexes must have an entry for each element of
        // otherFilterItems, in the same order, or the indexing below throws.
        othersDisposable =
            CoreEventBus.get().ofType(FilterChangedEvent::class.java).compose(
                RxSchedulers.ioToMain()
            ).subscribe({ event ->
                val selectedValueIndexs = event.selectedValueIndexes()
                val refresh = event.refreshResults()
                changed.toString()
                val ctime = System.currentTimeMillis()
                cacheTime = ctime
                changed = false
                // isAll is only ever cleared here. It goes back to true only when the others
                // button is clicked, so after one event with a non-"all" value it stays false for
                // later events until the next click.
                for ((index, i) in otherFilterItems.withIndex()) {
                    if (i.items[selectedValueIndexs[index]].value != "all") {
                        isAll = false
                    }
                    if (i.type == "tags-selector") {
                        displayValues[i.key] = i.items[selectedValueIndexs[index]].name
                    } else {
                        val value = i.items[selectedValueIndexs[index]].value
                        if (value == "all") {
                            displayValues[i.key] = "全部"
                        } else {
                            displayValues[i.key] = value
                        }
                    }
                }
                // Shadows the outer selectedCount; the count is recomputed from the event's
                // indices with the same index > 0 rule.
                val selectedCount = selectedValueIndexs.filter { it > 0 }.size
                requireView().findViewById<TextView>(R.id.filter_others).also { btn ->
                    btn.isSelected = selectedCount > 0
                    // A neutral colour and the unselected arrow appear when every choice seen
                    // since the last click was "all"; otherwise the highlight colour and the
                    // selected arrow appear.
                    if (isAll) {
                        requireView().findViewById<TextView>(R.id.filter_others)
                            ?.setTextColor(Color.parseColor("#1A1A1A"))
                        requireView().findViewById<TextView>(R.id.filter_others)
                            ?.setCompoundDrawables(
                                null,
                                null,
                                othersPushDrawable,
                                null
                            )
                    } else {
                        requireView().findViewById<TextView>(R.id.filter_others)
                            ?.setTextColor(
                                resources.getColor(
                                    R.color.color_1A87FF
                                )
                            )
                        requireView().findViewById<TextView>(R.id.filter_others)
                            ?.setCompoundDrawables(null, null, othersPushDrawableSelected, null)
                    }
                    // The label is the same in both branches; only displayValues["is_filter"]
                    // differs, and the tracker reports it on the next refresh.
                    if (selectedCount > 0) {
                        requireView().findViewById<TextView>(R.id.filter_others).text =
                            "全部筛选"
                        displayValues["is_filter"] = true
                    } else {
                        requireView().findViewById<TextView>(R.id.filter_others).text =
                            "全部筛选"
                        displayValues["is_filter"] = false
                    }
                }

                // The event decides whether results reload; without the flag only the button
                // styling and labels change.
                if (refresh) {
                    refreshResults(false)
                }

            }, { })

        // Opening the popup resets isAll and builds a new popup on each click, over a copy of
        // otherFilterItems and the shared searchFilters map.
        requireView().findViewById<TextView>(R.id.filter_others).setOnClickListener {
            isAll = true
            changed = true

            val fpwn = object : FilterPopupWindowNew(
                requireContext(),
                searchFilters,
                ArrayList(otherFilterItems),
                requireView().findViewById(R.id.view_shadow)
            ) {
                override fun onSelectionChanged(
                    selectedPositions: List<Int>,
                    refresh: Boolean
                ) {
                    // Positions are paired with otherFilterItems by index. An empty selection list
                    // makes all() return true, which shows the unselected style.
                    val allOptions = selectedPositions.withIndex().all { (index, position) ->
                        otherFilterItems[index].items[position].value == "all"
                    }
                    requireView().findViewById<TextView>(R.id.filter_others).also { btn ->
                        if (allOptions) {
                            btn.isSelected = false
                            btn.setTextColor(Color.parseColor("#1A1A1A"))
                            requireView().findViewById<TextView>(R.id.filter_others)
                                .setCompoundDrawables(null, null, othersPushDrawable, null)
                        } else {
                            btn.isSelected = true
                            btn.setTextColor(
                                resources.getColor(
                                    R.color.color_1A87FF
                                )
                            )
                            requireView().findViewById<TextView>(R.id.filter_others)
                                .setCompoundDrawables(null, null, othersPushDrawableSelected, null)
                        }
                    }

                    if (refresh) {
                        refreshResults(false)
                    }
                }
            }

            // After the popup opens, the button takes its open look: the "#187CEA" text colour and
            // the pull arrow, not selected.
            fpwn.show(requireView().findViewById(R.id.filters))
            requireView().findViewById<TextView>(R.id.filter_others)?.apply {
                isSelected = false
                setTextColor(Color.parseColor("#187CEA"))
                setCompoundDrawables(null, null, pullDrawable, null)
            }
        }
        // The top list is built last, so it sees filterValues already seeded by the loop above.
        initTopFilters(filters)
    }

    private fun initTopFilters(filters: List<OtherFilters>) {
        // Marks filters as loaded once the top list is wired; onResume and setFiltersLoaded also
        // write this flag.
        filtersLoaded = true

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_filters_top)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // 将OtherFilters转换为FilterItem
        val filterItems = filters.filter { filter ->
            !filter.filterItems.isNullOrEmpty()
        }.map { filter ->
            FilterItem(
                filter.type,
                filter.name,
                filter.alias,
                filter.filterItems!!.map {
                    PopupFilter(it.name, it.alias, it.id)
                }.toMutableList()
            )
        }.filter { it.title != "颜色" }

        // The adapter gets this fragment's filterValues instance, not a copy, and the listener
        // below reads that same map to pick the button style.
        filterTopAdapter = FilterTopRecyclerAdapter(filterValues) // 保存adapter引用
        requireView().findViewById<RecyclerView>(R.id.rv_filters_top).run {
            adapter = filterTopAdapter
        }
        filterTopAdapter?.setNewData(filterItems)

        var isAll = true
        // 设置监听器
        filterTopAdapter?.setFilterListener(object : FilterTopRecyclerAdapter.OnFilterSelectedListener {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun onOptionSelected(parentPosition: Int, parentKey: String, childPosition: Int) {

                isAll = true
                // Only "color", "scene" and "style" count. For example, {color: "all", style: "x"}
                // sets isAll to false and highlights the others button; empty or "all" values
                // leave it neutral.
                for ((key, value) in filterValues) {
                    if (key == "color") {
                        if (value.isNullOrEmpty() || value == "all") {
                        } else {
                            isAll = false
                        }
                    } else if (key == "scene") {
                        if (value.isNullOrEmpty() || value == "all") {
                        } else {
                            isAll = false
                        }

                    } else if (key == "style") {
                        if (value.isNullOrEmpty() || value == "all") {
                        } else {
                            isAll = false
                        }
                    }
                }

                if (isAll) {
                    requireView().findViewById<TextView>(R.id.filter_others)
                        ?.setTextColor(Color.parseColor("#1A1A1A"))
                    requireView().findViewById<TextView>(R.id.filter_others)
                        ?.setCompoundDrawables(
                            null,
                            null,
                            othersPushDrawable,
                            null
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.filter_others)
                        ?.setTextColor(
                            resources.getColor(
                                R.color.color_1A87FF
                            )
                        )
                    requireView().findViewById<TextView>(R.id.filter_others)
                        ?.setCompoundDrawables(
                            null,
                            null,
                            othersPushDrawableSelected,
                            null
                        )
                }

                "$parentKey:parentPosition:${parentPosition}childPosition:$childPosition".let {
                }
                // refreshResults merges filterValues into searchFilters first, so the new option
                // reaches the request.
                refreshResults(false)
            }

            // filterValues is merged into searchFilters, so keys not in filterValues, such as
            // keywords, are kept when loadFilters runs.
            override fun onValueSelected(key: String, value: String) {
                "$key->${this@SearchTabFragment}$value".let {
                }
                searchFilters.keys.removeAll(filterValues.keys)
                searchFilters.putAll(filterValues)
                // Refetches criteria for the new selection; the response refreshes sort, price and
                // the top list through updateTopFilters.
                loadFilters()
            }
        })
    }

    /**
     * Rebuilds the top list from a refetch, using the same conversion and "颜色" exclusion as
     * initTopFilters. The existing adapter and listener are kept.
     */
    private fun updateTopFilters(filters: List<OtherFilters>) {
        val filterItems = filters.filter { filter ->
            !filter.filterItems.isNullOrEmpty()
        }.map { filter ->
            FilterItem(
                filter.type,
                filter.name,
                filter.alias,
                filter.filterItems!!.map { PopupFilter(it.name, it.alias, it.id) }.toMutableList()
            )
        }.filter { it.title != "颜色" }
        // The adapter's suppress-selection flag is reset before its data is replaced.
        filterTopAdapter?.setSuppressSelectionFlag(false)
        filterTopAdapter?.setNewData(filterItems)
    }

    /**
     * setCompoundDrawables draws a drawable with the bounds it already has, so each one gets its
     * intrinsic size here; with zero bounds the arrow would not show.
     */
    private fun loadDrawables() {
        pushDrawable = resources.getDrawable(R.mipmap.store_ic_search_filter_push).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        pushDrawableSelected = resources.getDrawable(R.mipmap.store_ic_search_filter_push_light).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        othersPushDrawable = resources.getDrawable(R.mipmap.filter_unselect).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        // Loads the same resource as othersPushDrawable, as a separate field used when the others
        // group is disabled.
        othersPushDrawableGray = resources.getDrawable(R.mipmap.filter_unselect).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        othersPushDrawableSelected = resources.getDrawable(R.mipmap.filter_select).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

    }

    private fun loadFilters() {
        // An id of 0 is sent when the category has no secondary categories; otherwise the
        // currently selected one is used.
        val id = if (secondaryCategories.isEmpty()) {
            0
        } else {
            secondaryCategories[selectedCategoryIndex].id

        }

        // 先清空，再添加需要的筛选条件
        searchParams.clear()

        // 没有 store_category 时才添加默认筛选条件
        if (!searchFilters.containsKey("store_category")) {
            searchParams.putAll(defaultFilters)
        }

        // 添加当前的筛选条件
        searchParams.putAll(searchFilters)

        // Unlike fetchFilters, this request sends the merged searchParams rather than
        // searchFilters.
        StoreInjection.provideSearchRepository()
            .getFiltersBySecondaryCategoryId(id, searchParams)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<SearchFiltersModel>() {
                override fun onSubscribe(d: Disposable) {
                    filtersDisposable = d
                }

                override fun onNext(t: SearchFiltersModel) {

                    val criteria = t.criteria
                    // The response is used only when both price and sort carry items; anything
                    // else is dropped with no change on screen.
                    if (criteria != null && criteria.price != null && !criteria.price.filterItems.isNullOrEmpty() && criteria.sort != null && !criteria.sort.filterItems.isNullOrEmpty()) {

                        // Runs initSort and initPrice again, which re-reads their indices from
                        // searchFilters and replaces their click listeners. The others group is
                        // not rebuilt, so its popups keep the item lists from the first load.
                        initSort(criteria.sort!!)
                        initPrice(criteria.price!!)
                        if (!t.criteria.filters.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.filter_others).isEnabled =
                                true
                            updateTopFilters(t.criteria.filters)
                        } else {
                            requireView().findViewById<TextView>(R.id.filter_others).isEnabled =
                                false
                        }
                    }
                }

                // A failed refetch leaves the current controls and results as they are.
                override fun onFailure(e: Throwable?) {
                }
            })
    }

    private fun showResultLoading() {
        // Does nothing until the child result fragment has been added by refreshResults.
        val fragment = childFragmentManager.findFragmentById(R.id.fragment)
        if (fragment !is SearchResultFragment) {
            return
        }
        val searchResultFragment = fragment as? SearchResultFragment
        searchResultFragment?.showLoading()
    }

    fun setFiltersLoaded(loaded: Boolean) {
        filtersLoaded = loaded
    }

    fun getFilterPopupWindow(): FilterPopupWindowNew? = filterPopupWindow

    fun isFiltersLoaded(): Boolean = filtersLoaded

    private var filtersLoaded = false

    /**
     * Forwards every result to each child fragment, so a result requested from inside the result
     * list reaches it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragments = childFragmentManager.fragments
        for (fragment in fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireArguments().let {
            // requireNotNull throws IllegalArgumentException when the category or the filter map
            // is missing from the arguments, so the fragment must be built through newInstance.
            category = requireNotNull(it.getParcelable<Category>(ARG_CATEGORY))
            isSecondaryCategory = it.getBoolean(ARG_IS_SECONDARY_CATEGORY)
            doNotShowFilters = it.getBoolean(ARG_DO_NOT_SHOW_FILTERS, false)
            searchFilters = requireNotNull(it.getSerializable(ARG_SEARCH_FILTERS) as? SerializableMap).toMap()
            // The copy is taken before "use_tag_alias" is added below, so that key is never part
            // of defaultFilters.
            defaultFilters.putAll(searchFilters)
            tabPosition = it.getInt(TAB_POSITION)
        }
        searchFilters["use_tag_alias"] = 1.toString()

        displayValues["store_category"] = category.name
        "mSearchFilters = $searchFilters".let {
        }
        // With no extra settings, the results use 3 columns and a non-staggered layout.
        column = category.extra?.column ?: 3
        staggered = category.extra?.isWaterfall ?: false
        secondaryCategories = category.secondaryCategories ?: emptyList()
        if (secondaryCategories.isNotEmpty()) {
            // The "tags-selector" filter takes its third argument from the first secondary
            // category's type, and each item's id is the category id as a String.
            secondaryCategoryFilter = FilterItem(
                "tags-selector",
                "分类",
                secondaryCategories[0].type,
                secondaryCategories.map { PopupFilter(it.name, it.alias, "${it.id}") }.toMutableList()
            )

            secondaryCategoryFilter!!.let {
                // Restores the secondary category already named in searchFilters, so a prefilled
                // filter opens on the matching entry.
                selectedCategoryIndex = it.selectedIndex(searchFilters)
            }
        }
        // Reports a "page_monitor" event with the page name and id each time the fragment is
        // created.
        val params = HashMap<String, String>()
        params["page_name"] = "搜索页"
        params["page_id"] = "21457"
        EventTracker.with(requireActivity()).track("page_monitor", params)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Suggestions are switched on after a one-second delay on the Handler of the current
        // thread's looper. The captured flag is always true here, so this path never turns them
        // off. Nothing happens if the child has not been found yet.
        if (isVisibleToUser) {
            "${tabPosition}可见".let {
            }
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    searchResultFragment?.suggestionsEnabled = isVisibleToUser
                }
            }, 1000)
        }
    }

    /**
     * Disposing the three subscriptions stops their callbacks, which all call requireView and
     * would throw once the view is gone.
     */
    override fun onDestroyView() {
        searchDisposable?.dispose()
        filtersDisposable?.dispose()
        othersDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // First resume only: shows the page loading state and fetches with isFirst and initCache
        // set, which prunes searchFilters and resets filterValues.
        if (!hasLoaded) {
            hasLoaded = true
            showLoading()
            filtersLoaded = true
            fetchFilters(isFirst = true, initCache = true)
        }
        AppConfig.instance.track("search")

        "${tabPosition}位置".let {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadDrawables()

        // With filters hidden, the result container's top margin is set to 0 so it fills the space
        // the bar used.
        if (doNotShowFilters) {
            requireView().findViewById<RelativeLayout>(R.id.filters).visibility = View.GONE
            val params = (requireView().findViewById<FrameLayout>(
                R.id.fragment
            ).layoutParams) as FrameLayout.LayoutParams
            params.topMargin = 0
            requireView().findViewById<FrameLayout>(R.id.fragment).layoutParams =
                params
        }

        // Runs only when the category has secondary categories. It shows the button, applies the
        // stored index and writes that category into searchFilters before the first fetch.
        secondaryCategoryFilter?.let {
            requireView().findViewById<TextView>(R.id.filter_second_category).visibility =
                View.VISIBLE
            // Inside SecondaryCategoryActivity the chosen name goes to the activity title and the
            // in-bar button is hidden again.
            if (activity != null && activity is SecondaryCategoryActivity) {
                (activity as SecondaryCategoryActivity).setTitleText(it.items[selectedCategoryIndex].name)
                requireView().findViewById<TextView>(R.id.filter_second_category).visibility =
                    View.GONE
            }
            requireView().findViewById<TextView>(R.id.filter_second_category)?.apply {
                setTextColor(Color.parseColor("#1A1A1A"))
            }
            applySelectedStyle(
                selectedCategoryIndex,
                requireView().findViewById(R.id.filter_second_category)
            )
            requireView().findViewById<TextView>(R.id.filter_second_category).text =
                it.items[selectedCategoryIndex].name
            // An item named "全部" is shown as "全部分类" on the button.
            if (it.items[selectedCategoryIndex].name == "全部") {
                requireView().findViewById<TextView>(R.id.filter_second_category).text =
                    "全部分类"
            }
            searchFilters[it.key] = it.items[selectedCategoryIndex].value
            // The chosen id is sent as "second_category_id" next to the category value stored
            // under the filter's own key.
            searchFilters["second_category_id"] = it.items[selectedCategoryIndex].id
            displayValues["store_secondary_category"] = it.items[selectedCategoryIndex].name

            requireView().findViewById<TextView>(R.id.filter_second_category)
                .setOnClickListener { _ ->
                    val popupWindow = object : FilterPopupWindowNew(
                        requireContext(),
                        searchFilters,
                        arrayListOf(it),
                        requireView().findViewById(R.id.view_shadow)
                    ) {
                        override fun onSelectionChanged(
                            selectedPositions: List<Int>,
                            refresh: Boolean
                        ) {
                            // The popup holds a single FilterItem, so only position 0 of the
                            // selection list applies.
                            selectedCategoryIndex = selectedPositions[0]
                            applySelectedStyle(
                                selectedCategoryIndex,
                                requireView().findViewById(R.id.filter_second_category)
                            )
                            requireView().findViewById<TextView>(R.id.filter_second_category).text =
                                it.items[selectedCategoryIndex].name
                            if (it.items[selectedCategoryIndex].name == "全部") {
                                requireView().findViewById<TextView>(R.id.filter_second_category).text =
                                    "全部分类"
                            }
                            searchFilters[it.key] = it.items[selectedCategoryIndex].value
                            searchFilters["second_category_id"] = it.items[selectedCategoryIndex].id
                            displayValues["store_secondary_category"] = it.items[selectedCategoryIndex].name
                            // Both calls read searchFilters right away. refreshResults reloads
                            // results for the new category, while loadFilters' response later
                            // re-initialises sort and price for it.
                            if (refresh) {
                                showResultLoading()
                                loadFilters()
                                refreshResults(false)
                            }
                        }
                    }
                    popupWindow.show(requireView().findViewById(R.id.filters))
                }
        }
    }

    companion object Factory {

        private const val ARG_DO_NOT_SHOW_FILTERS = "arg_do_not_show_filters"
        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_IS_SECONDARY_CATEGORY = "arg_is_secondary_category"
        private const val ARG_SEARCH_FILTERS = "arg_search_filters"
        private const val TAB_POSITION = "tab_position"

        /**
         * Packs the arguments read in onCreate. The filter map is wrapped as a SerializableMap
         * because a Bundle stores it through putSerializable.
         */
        fun newInstance(
            doNotShowFilters: Boolean, isSecondaryCategory: Boolean,
            category: Category, searchFilters: Map<String, String>, tabPosition: Int
        ): SearchTabFragment {
            val fragment = SearchTabFragment()
            val args = Bundle()
            args.putParcelable(ARG_CATEGORY, category)
            args.putBoolean(ARG_IS_SECONDARY_CATEGORY, isSecondaryCategory)
            args.putBoolean(ARG_DO_NOT_SHOW_FILTERS, doNotShowFilters)
            val serializableMap = searchFilters.toSerializableMap()

            args.putSerializable(ARG_SEARCH_FILTERS, serializableMap)
            args.putInt(TAB_POSITION, tabPosition)
            fragment.arguments = args
            return fragment
        }
    }

    fun getFilterTopAdapter(): FilterTopRecyclerAdapter? {
        return filterTopAdapter
    }

    fun getSearchParams(): HashMap<String, String> {
        return searchParams
    }

    /**
     * Sets or overwrites the keyword and request id in searchFilters, then reloads. fetchFilters'
     * pruning keeps both keys.
     */
    fun search(keyword: String, requestId: String) {
        searchFilters["keywords"] = keyword
        searchFilters["request_id"] = requestId
        refreshResults(false)
    }

    private fun initSort(filter: OtherFilters) {

        // Callers check that sort has items before calling, so the !! and the index lookups hold.
        val sortFilters = filter.filterItems!!
        var filterSortItem = FilterItem(
            filter.type,
            filter.name,
            filter.alias,
            sortFilters.map { PopupFilter(it.name, it.alias) }.toMutableList()
        )
        // The stored sort choice is matched against searchFilters, so a sort passed in the
        // arguments is shown as selected.
        val selectedIndex = filterSortItem.selectedIndex(searchFilters)
        requireView().findViewById<TextView>(R.id.filter_sort)?.text =
            sortFilters[selectedIndex].name

        //在这里更新searchFilters
        searchFilters[filterSortItem.key] = sortFilters[selectedIndex].alias
        searchFilters["sortId"] = sortFilters[selectedIndex].id

        requireView().findViewById<TextView>(R.id.filter_sort)?.apply {
            setTextColor(Color.parseColor("#1A1A1A"))
        }
        applySelectedStyle(selectedIndex, requireView().findViewById(R.id.filter_sort))
        // The tracker label is keyed by the sort filter's alias.
        displayValues[filter.alias] = sortFilters[selectedIndex].name
        var isFastClicked = false
        var lastClickTime = 0L

        requireView().findViewById<TextView>(R.id.filter_sort).setOnClickListener {
            val popupWindow = object : FilterPopupWindowNew(
                requireContext(),
                searchFilters,
                arrayListOf(filterSortItem),
                requireView().findViewById(R.id.view_shadow)
            ) {
                // This override changes only the label, the style and the tracker label;
                // refreshResults then sends whatever searchFilters holds at that moment.
                override fun onSelectionChanged(
                    selectedPositions: List<Int>,
                    refresh: Boolean
                ) {
                    isFastClicked = false
                    lastClickTime = System.currentTimeMillis()
                    requireView().findViewById<TextView>(R.id.filter_sort)?.apply {
                        setTextColor(Color.parseColor("#1A1A1A"))
                    }
                    applySelectedStyle(
                        selectedPositions[0],
                        requireView().findViewById(R.id.filter_sort)
                    )
                    requireView().findViewById<TextView>(R.id.filter_sort)?.text =
                        filterSortItem.items[selectedPositions[0]].name
                    displayValues[filter.alias] = filterSortItem.items[selectedPositions[0]].name

                    if (refresh) {
                        refreshResults(false)
                    }
                }
            }
            popupWindow.show(requireView().findViewById(R.id.filters))
            // While the popup is open the button is shown unselected, with the "#187CEA" colour
            // and the pull arrow.
            requireView().findViewById<TextView>(R.id.filter_sort)?.apply {
                isSelected = false
                setTextColor(Color.parseColor("#187CEA"))
                setCompoundDrawables(null, null, pullDrawable, null)
            }
        }


    }

    /**
     * Index 0 means the default choice. For example, index 0 gives not selected with pushDrawable,
     * and index 2 gives selected with pushDrawableSelected.
     */
    internal fun applySelectedStyle(selectedIndex: Int, textView: TextView) {
        textView.apply {
            isSelected = selectedIndex != 0
            setCompoundDrawables(null, null, if (selectedIndex != 0) pushDrawableSelected else pushDrawable, null)
        }
    }

    fun setFilterPopupWindow(popupWindow: FilterPopupWindowNew?) {
        filterPopupWindow = popupWindow
    }


    fun setFilterTopAdapter(adapter: FilterTopRecyclerAdapter?) {
        filterTopAdapter = adapter
    }

    private fun initPrice(filter: OtherFilters) {

        // As with sort, callers check that price has items before calling.
        val priceFilters = filter.filterItems!!
        val filterPriceItem = FilterItem(
            filter.type,
            filter.name,
            filter.alias,
            priceFilters.map { PopupFilter(it.name, it.alias) }.toMutableList()
        )

        val selectedPriceIndex = filterPriceItem.selectedIndex(searchFilters)
        requireView().findViewById<TextView>(R.id.filter_price).text =
            priceFilters[selectedPriceIndex].name
        // When the chosen item is named "全部", the button shows the filter's own name instead.
        if (priceFilters[selectedPriceIndex].name == "全部") {
            requireView().findViewById<TextView>(R.id.filter_price).text =
                filter.name
        }
        displayValues[filter.alias] = priceFilters[selectedPriceIndex].name

        //在这里更新searchFilters
        searchFilters[filterPriceItem.key] = priceFilters[selectedPriceIndex].alias
        // The chosen price id goes under "priceId", which is also restored here after
        // fetchFilters' pruning.
        searchFilters["priceId"] = priceFilters[selectedPriceIndex].id

        requireView().findViewById<TextView>(R.id.filter_price)?.apply {
            setTextColor(Color.parseColor("#1A1A1A"))
        }
        applySelectedStyle(selectedPriceIndex, requireView().findViewById(R.id.filter_price))

        requireView().findViewById<TextView>(R.id.filter_price).setOnClickListener {

            val popupWindow = object : FilterPopupWindowNew(
                requireContext(),
                searchFilters,
                arrayListOf(filterPriceItem),
                requireView().findViewById(R.id.view_shadow)
            ) {
                // Same flow as the sort popup, with the "全部" label replaced by the filter name.
                override fun onSelectionChanged(
                    selectedPositions: List<Int>,
                    refresh: Boolean
                ) {
                    requireView().findViewById<TextView>(R.id.filter_price)?.apply {
                        setTextColor(Color.parseColor("#1A1A1A"))
                    }
                    applySelectedStyle(
                        selectedPositions[0],
                        requireView().findViewById(R.id.filter_price)
                    )
                    requireView().findViewById<TextView>(R.id.filter_price).text =
                        filterPriceItem.items[selectedPositions[0]].name
                    if (filterPriceItem.items[selectedPositions[0]].name == "全部") {
                        requireView().findViewById<TextView>(R.id.filter_price).text =
                            filter.name
                    }
                    displayValues[filter.alias] = filterPriceItem.items[selectedPositions[0]].name

                    if (refresh) {
                        refreshResults(false)
                    }
                }
            }
            popupWindow.show(requireView().findViewById(R.id.filters))
            // Open-popup look for the price button; the pull arrow is set on the next statement.
            requireView().findViewById<TextView>(R.id.filter_price)?.apply {
                isSelected = false
                setTextColor(Color.parseColor("#187CEA"))
            }
            requireView().findViewById<TextView>(R.id.filter_price)
                .setCompoundDrawables(null, null, pullDrawable, null)
        }
    }

    fun setSearchFilters(searchParams: HashMap<String, String>) {
        this.searchParams = searchParams
    }

    /**
     * Initial load of all filter criteria. Only onResume calls it, with both flags true.
     */
    private fun fetchFilters(isFirst: Boolean, initCache: Boolean) {
        val id = if (secondaryCategories.isEmpty()) {
            0
        } else {
            secondaryCategories[selectedCategoryIndex].id

        }
        // Drops every earlier "others" choice from searchFilters, then clears filterValues, so the
        // others group starts empty. Keys absent from searchFilters are skipped.
        if (initCache) {
            filterValues.keys.forEach { key ->
                if (searchFilters.containsKey(key)) {
                    searchFilters.remove(key)
                }
            }
            filterValues.clear()
        }
        // The request sends searchFilters directly; the defaultFilters layer is not applied here.
        StoreInjection.provideSearchRepository()
            .getFiltersBySecondaryCategoryId(id, searchFilters)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ResponseObserver<SearchFiltersModel>() {
                override fun onSubscribe(d: Disposable) {
                    searchDisposable = d
                }

                override fun onNext(t: SearchFiltersModel) {

                    // A missing criteria object, or a missing or empty price or sort, shows the
                    // error state. No controls are built in that case.
                    if (t.criteria == null) {

                        this@SearchTabFragment.showError()
                        return
                    } else if (t.criteria.price != null && !t.criteria.price.filterItems.isNullOrEmpty() && t.criteria.sort != null && !t.criteria.sort.filterItems.isNullOrEmpty()) {

                        showContent()
                        if (isFirst) {
                            "filters before remove : $searchFilters".let {
                            }
                            val filters = arrayListOf(t.criteria.price, t.criteria.sort)
                            t.criteria.filters?.let { others ->
                                filters.addAll(others)
                            }
                            // A key survives pruning only if it is one of the fixed keys, the
                            // category type, or the secondary-category key, or if it matches the
                            // alias of a price, sort or other filter. For example,
                            // "use_tag_alias", "sortId" and "priceId" are removed unless a filter
                            // has that alias; initSort and initPrice re-add the last two.
                            val keysToRemove = ArrayList<String>().apply {

                                val preDefineKeys = ArrayList<String>()
                                preDefineKeys.add("tag")
                                preDefineKeys.add("request_id")
                                preDefineKeys.add(category.type)
                                preDefineKeys.add("keywords")
                                preDefineKeys.add("stick_templates")
                                preDefineKeys.add("search_type")
                                secondaryCategoryFilter?.key?.let { key ->
                                    preDefineKeys.add(key)
                                }

                                for (filterKey in searchFilters.keys) {
                                    if (!preDefineKeys.contains(filterKey) && filters.find { filterItem ->
                                            filterItem.alias == filterKey
                                        } == null) {
                                        add(filterKey)
                                    }

                                }
                            }
                            for (key in keysToRemove) {
                                searchFilters.remove(key)
                            }
                            "filters after remove : $searchFilters".let {
                            }
                        }
                        // Sort and price are set up after pruning, so their stored choices are
                        // read from the pruned map.
                        initSort(t.criteria.sort)
                        initPrice(t.criteria.price)
                        // With other filters, the others button stays hidden but enabled while
                        // topBlock is shown, and initOthers wires the popups and the top list.
                        // Without them, both are hidden and the button gets the gray arrow.
                        if (!t.criteria.filters.isNullOrEmpty()) {
                            requireView().findViewById<TextView>(R.id.filter_others).visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.topBlock).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.filter_others).isEnabled =
                                true
                            requireView().findViewById<TextView>(R.id.filter_others)
                                .setCompoundDrawables(null, null, othersPushDrawable, null)
                            initOthers(t.criteria.filters)
                        } else {
                            requireView().findViewById<View>(R.id.topBlock).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.filter_others).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.filter_others).isEnabled =
                                false
                            requireView().findViewById<TextView>(R.id.filter_others)
                                .setCompoundDrawables(null, null, othersPushDrawableGray, null)
                        }
                        // On the first load the child result fragment does not exist yet, so this
                        // call creates it with the prepared searchFilters.
                        refreshResults(true)
                    } else {
                        this@SearchTabFragment.showError()
                    }
                }

                override fun onFailure(e: Throwable?) {
                    this@SearchTabFragment.showError()
                }
            })
    }
}
