/*
 * Displays template search results in a grid and forwards user actions to navigation and event
 * tracking. The host feeds it through the function-typed properties, and SearchResultPresenter
 * reports back through the SearchResultView callbacks. onCreate reads the factory arguments and
 * attaches the presenter. onViewCreated builds the layout manager, the adapter with its load-more
 * and item-click listeners, the spacing decoration and a blank header, then shows any result the
 * host already holds. Filter changes refresh at once while resumed, or are held in pendingRefresh
 * until the next onResume.
 */
package com.garlanex.store.ui.search.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.SPUtils
import com.common.base.HomeTracker
import com.common.base.LogIdProvider
import com.common.base.MakaLogEventBean
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import com.common.base.log.EventTracker
import com.common.base.router.core.Router
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.utils.ExposureTracker as ExposureHelper
import com.common.base.utils.ExposureCallback as ExposureListener
import com.common.base.view.ProgressDialogNew
import com.common.core.storage.LocalStore
import com.common.ktex.AutoClearedValues
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.EmptyTemplate
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.Template
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.SearchApiResult
import com.garlanex.store.data.search.SerializableMap
import com.garlanex.store.data.search.Suggestions
import com.garlanex.store.data.search.toSerializableMap
import com.garlanex.store.ui.search.SearchTracker
import com.garlanex.user.LoginProvider
import com.common.base.log.EventTracker as TemplateTracker
import java.util.ArrayList
import java.util.HashMap
import kotlin.LazyThreadSafetyMode
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.store_search_result_fragment.*

class SearchResultFragment : BaseFragment(R.layout.store_search_result_fragment),
    SearchResultView {

    // 为 true 时才把搜索建议回调出去
    var suggestionsEnabled: Boolean = false
    // Supplies the host's latest search result. It is read once when the view is created, to show
    // an existing page, and again on every load-more trigger to decide whether another page
    // exists. When it is null, nothing is shown at start and load-more always ends.
    var resultProvider: (() -> SearchApiResult?)? = null
    // Invoked only when the load-more check finds further pages. Rows are appended only through
    // showSearchResult with refresh false, never directly by this callback.
    var loadMoreCallback: (() -> Unit)? = null
    // Returns the current search word. It is read at click and exposure time, so events carry the
    // word as it is at that moment, not as it was when results loaded.
    var inputWordProvider: (() -> String?)? = null
    // Called from notifySuggestions, and only while suggestionsEnabled is true.
    var suggestionsCallback: ((List<Suggestions>?) -> Unit)? = null

    // Delegates.notNull throws IllegalStateException on any read before onCreate assigns it from
    // the arguments.
    private var mColumn: Int by Delegates.notNull()
    private var mIsStaggered: Boolean by Delegates.notNull()
    private var mIsSecondaryCategory: Boolean by Delegates.notNull()
    // Assigned only when the arguments contain ARG_CATEGORY. newInstanceWithFilters puts it there
    // and newInstance does not, so in the latter case any read throws IllegalStateException.
    private var mCategory: Category by Delegates.notNull()

    // Resolved from the router on first use. LazyThreadSafetyMode.NONE fits because every use is
    // on the main thread, in click handlers and onActivityResult. The cast throws
    // ClassCastException if navigation returns another type.
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance()
            .build("/provider/jumpProvider")
            .navigation() as JumpProvider
    }

    // Starts from the arguments in onCreate and is replaced as a whole by setSearchFilters.
    // Tracking reads the keys category_id, second_category_id, sceneId, styleId, colorId and
    // priceId, and sends "" for any key that is missing.
    private var searchFilters: MutableMap<String, String> = HashMap()
    // Nullable because getParcelable returns null when the factory was given no secondary
    // category.
    private var secondaryCategory: Category? = null

    companion object Holder {
        private const val ARG_COLUMN = "arg_column"
        private const val ARG_IS_STAGGERED = "arg_is_staggered"
        private const val ARG_SEARCH_FILTERS = "arg_search_filters"
        private const val ARG_IS_SECONDARY_CATEGORY = "arg_is_secondary_category"
        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_SECONDARY_CATEGORY = "arg_secondary_category"
        private const val ARG_SEARCH_PARENT = "arg_search_parent"
        /**
         * Defaults to two staggered columns with searchParent "search_page". No category or
         * filters are stored, so searchFilters starts empty and mIsSecondaryCategory reads as
         * false.
         */
        fun newInstance(
            column: Int = 2,
            isStaggered: Boolean = true,
            searchParent: String? = "search_page"
        ): SearchResultFragment = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_COLUMN, column)
                putBoolean(ARG_IS_STAGGERED, isStaggered)
                putString(ARG_SEARCH_PARENT, searchParent)
            }
        }

        /**
         * Stores the category pair, the layout choice and the filters. onCreate reads each of
         * these back under the same keys.
         */
        fun newInstanceWithFilters(
            isSecondaryCategory: Boolean,
            parentCategory: Category,
            secondaryCategory: Category?,
            column: Int,
            isStaggered: Boolean,
            searchFilters: Map<String, String>,
            searchParent: String
        ): SearchResultFragment = SearchResultFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_COLUMN, column)
                putParcelable(ARG_CATEGORY, parentCategory)
                putParcelable(ARG_SECONDARY_CATEGORY, secondaryCategory)
                putBoolean(ARG_IS_STAGGERED, isStaggered)
                putBoolean(
                    ARG_IS_SECONDARY_CATEGORY,
                    isSecondaryCategory
                )
                // The map is wrapped in SerializableMap so a Bundle can hold it. onCreate unwraps
                // it with a safe cast and skips the filters if the type differs.
                putSerializable(ARG_SEARCH_FILTERS, searchFilters.toSerializableMap())
                putString(ARG_SEARCH_PARENT, searchParent)
            }
        }
    }

    // Filled from searchFilters on the first onResultsLoaded. It is copied only while still empty,
    // so if the filters were empty at that moment, the copy is tried again on the next load.
    private var trackParams: HashMap<String, String> = HashMap()

    private var recyclerAdapter: SearchResultRecyclerAdapter? by AutoClearedValues.autoCleared(this)

    // Only switches to the loading state. Callers are retry, setSearchFilters while resumed, and
    // onResume when a refresh is pending.
    private fun refresh() {
        showLoading()
    }

    private var presenter: SearchResultPresenter? = null

    // Lets onResume tell the first resume, which does not refresh, from later ones.
    private var initialized = false
    // Set by setSearchFilters when the fragment is not resumed, and cleared by onResume after it
    // refreshes.
    private var pendingRefresh = false

    private var isLoadingMore = false

    // Total match count from the last onResultsLoaded, reported in click events. It is 0 until the
    // first load.
    private var matchCount = 0L

    // When the first page fails (isLoadMore false), the list is emptied and the error state is
    // shown. When a later page fails, the loaded rows stay and only the load-more footer is marked
    // failed.
    override fun onLoadMoreFailed(isLoadMore: Boolean) {
        if (!isLoadMore) {
            recyclerAdapter?.setNewData(null)
            showError()
        } else {
            recyclerAdapter?.loadMoreFail()
        }
    }

    private var loadingDialog: ProgressDialogNew? = null

    private var emptyTemplate: EmptyTemplate? = null

    // Same split as onLoadMoreFailed. A first page that ends with no data is shown as the error
    // state, while a later page only closes load-more.
    override fun onLoadMoreEnd(isLoadMore: Boolean) {
        if (!isLoadMore) {
            recyclerAdapter?.setNewData(null)
            showError()
        } else {
            recyclerAdapter?.loadMoreEnd()
        }
    }

    // Acts only when emptyTemplate holds a value and request 101 returns RESULT_OK. It then opens
    // the same page that the empty-template click opens after login.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        emptyTemplate?.let { emptyTemplate ->
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                jumpProvider.openEmptyTemplate(
                    requireActivity(),
                    "小品类页",
                    emptyTemplate.specId,
                    emptyTemplate.storeCategoryId,
                    emptyTemplate.categoryId
                )
            }
        }
    }

    // requireArguments throws IllegalStateException if the fragment was built without the
    // factories. The arguments are read before the presenter is attached, so filters and flags are
    // set before any presenter callback.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        mColumn = arguments.getInt(ARG_COLUMN)
        mIsStaggered = arguments.getBoolean(ARG_IS_STAGGERED)
        mIsSecondaryCategory = arguments.getBoolean(ARG_IS_SECONDARY_CATEGORY)
        secondaryCategory = arguments.getParcelable(ARG_SECONDARY_CATEGORY)
        // ARG_CATEGORY is missing for newInstance-built fragments, so mCategory stays unassigned.
        arguments.getParcelable<Category>(ARG_CATEGORY)?.let { mCategory = it }
        (arguments.getSerializable(ARG_SEARCH_FILTERS) as? SerializableMap)?.let {
            searchFilters.putAll(it.map)
        }
        // Replaces the field's "search_page" default with the argument, which is null when the key
        // is absent.
        searchParent = arguments.getString(ARG_SEARCH_PARENT)
        // Monitor页面监测数据埋点
        val params = HashMap<String, String>()
        params["page_name"] = "搜索页"
        params["page_id"] = "21457"
        // Sent on every creation, including recreation after a configuration change.
        EventTracker.getInstance(requireContext()).onEvent("page_monitor", params)
        presenter =
            SearchResultPresenter(
                StoreInjection.provideSearchRepository(),
                context
            )
        // Pairs with detach in onDestroyView.
        presenter?.attach(this@SearchResultFragment)
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化加载页表格
        templates.layoutManager =
            if (mIsStaggered)
                // mColumn is the span count for both managers, and mIsStaggered picks the
                // staggered or plain grid.
                StaggeredGridLayoutManager(mColumn, StaggeredGridLayoutManager.VERTICAL)
            else
                GridLayoutManager(requireContext(), mColumn)
        recyclerAdapter =
            SearchResultRecyclerAdapter(
                mIsStaggered,
                mColumn
            ).apply {
                // 加载更多
                setOnLoadMoreListener({
                    // 有更多数据，则加载更多
                    val result = resultProvider?.invoke()
                    // Loads more only when a result exists, noMore is false and page < page_size -
                    // 1. For example, page 3 with page_size 5 gives 3 < 4, so it loads more. Page
                    // 4 gives 4 < 4, so load-more ends. A null page and page_size fall back to 0
                    // and -1, so it ends.
                    if (result != null && !result.noMore &&
                        (resultProvider?.invoke()?.page ?: 0) < (resultProvider?.invoke()?.page_size
                            ?: 0) - 1
                    ) {
                        loadMoreCallback?.invoke()
                    } else {
                        // 关闭加载更多功能
                        recyclerAdapter?.loadMoreEnd()
                    }
                }, templates)
                // 加载更多 end

                // recycler item listener
                setOnItemClickListener { _, _, position ->
                    // 如果没有信息
                    if (position >= data.size) return@setOnItemClickListener
                    // The guard above drops positions past the data list. After it, only Template
                    // and EmptyTemplate rows react to a click.
                    if (data[position] is Template) {
                        // 点击列表进入预览页处理
                        val template = data[position] as Template
                        // 获取动态埋点数据
                        val forwardTrackMap: Map<String, Any?> =
                            SearchTracker.ForwardTracker.getForwardParams()
                        // Forward parameters of the wrong type, or missing ones, fall back to ""
                        // and false.
                        val forwardEventId =
                            forwardTrackMap["forward_event_id"] as? String ?: ""
                        // 判断是否是搜索点
                        val isActiveSearch =
                            forwardTrackMap["is_active_search"] as? Boolean ?: false
                        // Forward module, page type and page name are stored before canOpenPage
                        // runs, so they are already set when navigation starts.
                        HomeTracker.WorkspaceTracker.setForwardModule("搜索结果列表")
                        HomeTracker.WorkspaceTracker.setForwardPageType("search_results")
                        HomeTracker.WorkspaceTracker.setForwardPageName(
                            "搜索结果页"
                        )

                        // 显示进度等待旋转框
                        loadingDialog = ProgressDialogNew(requireContext())
                        // The dialog cannot be cancelled by the user. It closes through the
                        // 3-second timer below, onPause or onResume.
                        loadingDialog?.setCancelable(false)
                        loadingDialog?.setOnCancelListener(null)
                        loadingDialog?.show()

                        // The no-argument Handler uses the current thread's looper, the main one
                        // here. The lambda reads loadingDialog when it runs, so it dismisses
                        // whichever dialog is current at that moment.
                        Handler().postDelayed({
                            loadingDialog?.dismiss()
                        }, 3000

                        )

                        // Keeps the text before the first comma, so "cake,party" becomes "cake". A
                        // word without a comma is unchanged.
                        var word: String = inputWordProvider?.invoke() ?: ""
                        if (word.contains(",")) word = word.substring(0, word.indexOf(","))
                        // 进行路由并跳转
                        val bundle = Bundle()
                        // A missing value becomes "". A non-String value makes the cast throw
                        // ClassCastException.
                        bundle.putString(
                            "forward_page_name",
                            (SearchTracker.ForwardTracker.getForwardParams()
                                .get("forward_page_name") ?: "") as String
                        )
                        bundle.putInt(
                            "bundle_item_position",
                            position
                        )
                        bundle.putString(
                            "key_word",
                            word
                        )
                        // Navigates using the template id, editor type and forward data, with the
                        // position and cut search word carried in the bundle.
                        jumpProvider.canOpenPage(
                            requireActivity(),
                            template.templateId,
                            forwardEventId,
                            isActiveSearch,
                            template.editor_type,
                            bundle
                        )
                        // 上报搜索模板埋点
                        val tags: HashMap<String, String> = HashMap<String, String>()
                        // Read again here in full, commas included, for input_word and the
                        // structured event's searchword.
                        word = inputWordProvider?.invoke() ?: ""

                        // 类目id
                        tags.put("category", searchFilters["category_id"] ?: "")
                        // 二级类目id
                        tags.put("second_category", searchFilters["second_category_id"] ?: "")
                        // 场景
                        tags.put("scene", searchFilters["sceneId"] ?: "")
                        // 风格
                        tags.put("style", searchFilters["styleId"] ?: "")
                        // 颜色
                        tags.put("color", searchFilters["colorId"] ?: "")
                        // 价格
                        tags.put("price", searchFilters["priceId"] ?: "")
                        // 搜索词
                        tags.put("input_word", word)
                        tags.put("is_active_search", "1")
                        // Sends whatever total the last onResultsLoaded stored.
                        tags.put("match_template_num", "$matchCount")
                        tags.put("template_id", template.templateId)
                        EventTracker.getInstance(context).onEvent("template_click", tags)

                        // 模板点击，增加location_num字段
                        var tagsMap = HashMap<String, String>()
                        // page_type and column_name are added only when a non-empty page_type is
                        // stored. floor_index is always added.
                        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("page_type"))) {
                            tagsMap.put("page_type", SPUtils.getInstance().getString("page_type"))
                            tagsMap.put("column_name", SPUtils.getInstance().getString("column_name"))
                        }
                        tagsMap.put("from_source", "floor")
                        tagsMap.put("floor_index", SPUtils.getInstance().getString("floor_index"))
                        tagsMap.put("location_num", "9999")
                        tagsMap.put("template_id", template.templateId)
                        // The !! throws NullPointerException if LocalStore returns null despite
                        // the "" default.
                        val templatePreferenceName =
                            LocalStore.getString(Utils.getApp(), "preference_name", "")!!
                        tagsMap.put("template_preference_name", templatePreferenceName)
                        EventTracker.getInstance(context).onEvent("mall_location_click", tagsMap)

                        // Emits a further template_click through TemplateTracker, built from the
                        // same filters and word.
                        reportTemplateClick(template, position)


                        // 模板点击使用新的埋点技术规范上报数据
                        if (getSpecType(template.specId).equals("poster")) {
                            MakaLogEventBean(
                                "click",
                                "template",
                                template.templateId,
                                position.toString(),
                                searchParent,
                                open_type = "app_route",
                                open_page = "maka://store/editor?templateId=${template.templateId}"
                            )
                        } else {
                            MakaLogEventBean(
                                "click",
                                "template",
                                template.templateId,
                                position.toString(),
                                searchParent,
                                open_type = "app_route",
                                open_page = "maka://store/temlate/detail?templateId=${template.templateId}"
                            )
                        }
                        // Builds the structured click event. page_inst_id and parent_inst_id come
                        // from the same LogIdProvider lookup keyed by searchParent, or "" when it
                        // is null.
                        val e = mutableMapOf<String, String?>()
                        e["event_type"] = "click"
                        e["page_type"] = searchParent
                        e["page_id"] = ""
                        e["parent_type"] = searchParent
                        e["parent_id"] = ""
                        e["object_type"] = "template"
                        e["object_id"] = template.templateId
                        e["object_order"] = position.toString()
                        e["object_inst_id"] = template.object_inst_id ?: ""
                        e["page_inst_id"] = LogIdProvider.getInstance().getInstId(searchParent ?: "")
                        e["event_id"] = template.event_id ?: ""
                        e["searchword"] = word
                        // searchword keeps the full text and origin_searchword the part before the
                        // first comma. For example, "a,b" gives searchword "a,b" and
                        // origin_searchword "a".
                        if (word.contains(",")) word = word.substring(0, word.indexOf(","))
                        e["origin_searchword"] = word
                        e["parent_inst_id"] = LogIdProvider.getInstance().getInstId(searchParent ?: "")
                        MakaLogManagerNew.logNew(e)


                        // Stores the clicked template and page as referrer state, which later
                        // RefTracker reads can use.
                        RefTracker.setPageType(searchParent ?: "")
                        RefTracker.setPageId("")
                        RefTracker.setObjectId(template.templateId)

                        RefTracker.setObjectType("template")
                        RefTracker.setPageInstId((LogIdProvider.getInstance().getInstId(searchParent ?: "")))
                        RefTracker.setObjectInstId(template.object_inst_id)
                        RefTracker.setEventId(template.event_id)


                    } else if (data[position] is EmptyTemplate) {
                        // 处理空页面的跳转,需要登录判断
                        val clickedEmptyTemplate = data[position] as EmptyTemplate
                        // The jump runs only inside the login callback.
                        LoginProvider.openLoginWithCallback(
                            requireActivity(),
                            "模板详情"
                        ) {
                            jumpProvider.openEmptyTemplate(
                                requireActivity(),
                                "小品类页",
                                clickedEmptyTemplate.specId,
                                clickedEmptyTemplate.storeCategoryId,
                                clickedEmptyTemplate.categoryId
                            )
                        }
                    }
                }
                // recycler item listener end
            }
        // 初始化加载页表格 end
        templates.adapter = recyclerAdapter

        // The view is attached in onViewCreated, so context is present and this block runs. Items
        // are spaced by 6dp converted to pixels.
        context?.let { context ->
            val spaceDp = DensityUtil.dp2px(context, 6F)
            templates
                .addItemDecoration(
                    SearchResultSpaceDecoration(
                        0,
                        spaceDp,
                        mColumn
                    ).apply {
                        // No extra offset above the first row.
                        setTopOffset(0)
                    })

            // 添加空view
            blankHeadView = LayoutInflater.from(requireContext()).inflate(
                R.layout.store_recycler_item_blank_template_head,
                null,
                false
            )
            // Inserted at index headerLayoutCount, so it goes after any existing headers. It stays
            // visible until showSearchResult hides it.
            recyclerAdapter?.addHeaderView(
                blankHeadView,
                recyclerAdapter?.headerLayoutCount ?: 0
            )

            // 直接取出已有的搜索结果进行显示
            resultProvider?.invoke()?.let { searchApiResult ->
                showSearchResult(searchApiResult, true)
            }
        }

    }

    // Created in onViewCreated, so setBlankHeadVisible does nothing before then.
    private var blankHeadView: View? = null

    //  是否显示头部空view
    override fun setBlankHeadVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden header takes no space.
        blankHeadView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Delegates to refresh, which shows the loading state.
    override fun retry() {
        refresh()
    }

    override fun notifySuggestions(suggestions: List<Suggestions>?) {
        if (suggestionsEnabled) {
            suggestionsCallback?.invoke(suggestions)
        }
    }

    // The first resume only marks initialized. Later resumes refresh only when filters changed
    // while paused. For example, setSearchFilters during pause sets pendingRefresh, and the next
    // onResume refreshes once and clears it. Any click dialog still showing is also closed here,
    // for instance after returning from the preview page.
    override fun onResume() {
        super.onResume()
        if (initialized.not() || pendingRefresh) {
            if (pendingRefresh) refresh()
            initialized = true
            pendingRefresh = false
        }
        // 如果dialog正在显示，则移除
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }

    // Dismisses any click dialog before the fragment leaves the foreground, and clears
    // exposedTemplateIds on each pause.
    override fun onPause() {
        loadingDialog?.dismiss()
        super.onPause()
        exposedTemplateIds.clear()
    }


    // Replaces every filter rather than merging. The refresh runs now only when at least RESUMED.
    // Otherwise it is deferred to onResume through pendingRefresh.
    fun setSearchFilters(searchFilters: Map<String, String>) {
        this.searchFilters.clear()
        this.searchFilters.putAll(searchFilters)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            refresh()
        } else {
            pendingRefresh = true
        }
    }

    // Exposure binding runs on every result load, before matchCount and templateList are updated.
    override fun onResultsLoaded(count: Long, results: List<Template>, hasMore: Boolean) {
        //每次搜索结果刷新，都进行一次埋点统计
        trackTemplateExposure()

        matchCount = count
        showContent()
        // The router flag and cached track parameters are touched only on the load that fills
        // trackParams.
        if (trackParams.isEmpty()) {
            trackParams.putAll(this.searchFilters)
            Router.getInstance().put("store_template_track_params_used", true)
            trackParamsCache = Router.getInstance().get("store_template_track_params")
        }
        // templateList mirrors the adapter's current data, which exposure callbacks index into.
        // The !! throws if the adapter is gone.
        templateList = recyclerAdapter?.getData()!! as List<Template>
    }

    // Sends the click through TemplateTracker with the same forward module, page name and type
    // that the click handler stored. Site and floor fields are sent blank.
    private fun reportTemplateClick(template: Template, position: Int) {
        // 添加搜索点击模板点击埋点
        val makaTraceAdapter =
            HashMap<String, Any>()
        // 添加动态搜索点，点击位置
        makaTraceAdapter["forward_module"] = "搜索结果列表"
        makaTraceAdapter["forward_page_name"] = "搜索结果页"
        makaTraceAdapter["forward_page_type"] = "search_results"
        makaTraceAdapter["site_id"] = ""
        makaTraceAdapter["site_name"] = ""
        makaTraceAdapter["floor_mode"] = ""
        makaTraceAdapter["floor_type"] = ""
        makaTraceAdapter["template_id"] = template.templateId

        // 类目id
        makaTraceAdapter["category"] = searchFilters["category_id"] ?: ""
        // 二级类目id
        makaTraceAdapter["second_category"] = searchFilters["second_category_id"] ?: ""
        // 当前点击词
        makaTraceAdapter["input_word"] = inputWordProvider?.invoke() ?: ""
        // 匹配上多少个的模板
        makaTraceAdapter["match_tempalte_num"] = matchCount.toString()
        // Stores the forward values again after the event map is built.
        HomeTracker.WorkspaceTracker.setForwardPageName(
            "搜索结果页"
        )
        HomeTracker.WorkspaceTracker.setForwardPageType("search_results")
        HomeTracker.WorkspaceTracker.setForwardModule("搜索结果列表")
        TemplateTracker.track(
            "template_click",
            makaTraceAdapter
        )
    }

    // With refresh true, the data is replaced. Otherwise rows are appended and load-more is either
    // ended or re-armed. Both paths show content and hide the blank header.
    fun showSearchResult(searchApiResult: SearchApiResult, refresh: Boolean = false) {
        //	刷新
        if (refresh) {
            // The list is cast unchecked to MutableList<Any>? for the adapter. A null
            // template_list empties it.
            recyclerAdapter?.setNewData(searchApiResult.template_list as MutableList<Any>?)
        } else {
            // Uses the same end rule as the load-more listener: noMore true or page >= page_size -
            // 1. The new templates are appended in both branches.
            if (true == searchApiResult.noMore || (searchApiResult.page ?: 0) >= (searchApiResult.page_size
                    ?: 0) - 1) {
                recyclerAdapter?.addData(searchApiResult.template_list ?: emptyList<Template>())
                recyclerAdapter?.loadMoreEnd()
            } else {
                // 将新的数据放入列表中
                recyclerAdapter?.addData(searchApiResult.template_list ?: emptyList<Template>())
                // loadMoreComplete re-arms the footer so the next scroll to the end fires the
                // listener again.
                recyclerAdapter?.loadMoreComplete()
                showContent()
                // 移除头部空白view
                setBlankHeadVisible(false)
                // Returns early because content and header were already handled in this branch.
                return
            }
        }

        showContent()

        // 移除头部空白view
        setBlankHeadVisible(false)
    }

    // Starts empty so exposure callbacks before the first load find nothing to report.
    private var templateList: List<Template>? = ArrayList()
    // Binds the exposure helper under the key "searchResult" to the list.
    fun trackTemplateExposure() {
        //模板曝光
        ExposureHelper.of("searchResult")
            .bind(templates,
                object :
                    ExposureListener {
                    override fun onExposure(isShow: Boolean, index: Int, bottomHidden: Boolean) {
                        // Indexes past the end of templateList are ignored, so positions outside
                        // the list send nothing.
                        if (index < templateList!!.size) {
                            val isUnknow = "未知"
                            val tip =
                                if (isShow) "模板曝光" else (if (bottomHidden) "模板消失" else isUnknow)
                            "$tip ：$index:${templateList!![index].title}"
                            // Passes the visibility flags on, and reportTemplateExposure decides
                            // whether to log.
                            reportTemplateExposure(index, templateList!![index], isShow, bottomHidden)
                        }
                    }
                })

    }

    private fun reportTemplateExposure(
        pos: Int, template: Template, isShow: Boolean, bottomHidden: Boolean
    ) {
        MakaLogEventBean(
            "show",
            "template", template.templateId, pos.toString(),
            searchParent, open_type = "app_route", open_page = "editor")

        // Logs only a show, or a hide at the bottom edge. A callback with both flags false sends
        // nothing.
        if (isShow || bottomHidden) {
            var word: String = inputWordProvider?.invoke() ?: ""
            val e = mutableMapOf<String, String?>()
            // "show" when visible, otherwise "disappear", since only bottom-hidden cases reach
            // here.
            e["event_type"] = if (isShow) "show" else "disappear"
            e["page_type"] = searchParent
            e["page_id"] = ""
            e["parent_type"] = searchParent
            e["parent_id"] = ""
            e["object_type"] = "template"
            e["object_id"] = template.templateId
            e["object_order"] = pos.toString()
            e["object_inst_id"] = template.object_inst_id
            e["page_inst_id"] = LogIdProvider.getInstance().getInstId(searchParent ?: "")
            e["parent_inst_id"] = LogIdProvider.getInstance().getInstId(searchParent ?: "")
            e["event_id"] = template.event_id
            e["searchword"] = word
            // Same comma cut as the click event. For example, "a,b" keeps "a,b" as searchword and
            // sends "a" as origin_searchword.
            if (word.contains(",")) word = word.substring(0, word.indexOf(","))
            e["origin_searchword"] = word

            MakaLogManagerNew.logNew(e)
        }
    }

    private var trackParamsCache: Any? = null
    private var exposedTemplateIds: ArrayList<String> = ArrayList<String>()
    // Maps the listed spec ids to a type string and falls back to posterType. For example, 3005
    // gives "new_video", 320 gives "video" and 42 gives "poster".
    fun getSpecType(specId: Int): String? {
        return when (specId) {
            317, 318, 319 -> makaType
            320, 321, 322 -> videoType
            3000, 3001 -> newVideoType
            3004, 3005, 3006 -> newVideoType
            3100, 3101, 3102 -> newVideoType
            else -> posterType
        }
    }

    // Plain instance properties read by getSpecType. The click handler compares the result against
    // "poster".
    val posterType = "poster"
    val makaType = "maka"
    val videoType = "video"
    val newVideoType = "new_video"

    private val handler = Handler(Looper.getMainLooper())

    // Overwritten in onCreate from the arguments, so this default holds only before then.
    private var searchParent: String? = "search_page"
}
