/*
 * Shows a paged, refreshable grid of templates whose data comes from a presenter, and logs
 * exposure, click and search events for it. onCreate reads the arguments into a filter and layout
 * settings, then builds the adapter and attaches the presenter. onViewCreated wires the recycler
 * view, swipe refresh, load-more and exposure tracking, then requests the first page. The
 * presenter answers through the view callbacks (showTemplates, appendTemplates, showLoadMoreEnd,
 * showLoadMoreFail, showError and the progress pair). Those callbacks update the adapter and point
 * `templates` at the adapter's data list, which the exposure callback reads by position.
 */
package com.garlanex.templates.templates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.common.base.log.EventTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.common.base.HomeTracker
import com.common.base.MakaLogManagerNew
import com.common.base.data.TemplatesFragmentProgressEvent
import com.common.base.LogIdProvider.InstanceIdHelper
import com.common.base.log.EventTracker as LogReporter
import com.common.base.router.core.RouterManager
import com.common.base.router.services.templates.LoadingCapable
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.TemplatesFilter
import com.common.base.utils.ExposureCallback
import com.common.base.utils.ExposureTracker
import com.common.ktex.AutoClearedValues
import com.common.ktex.DebugLog
import com.garlanex.app.util.display.DensityUtil
import com.garlanex.core.EventBus as AppEventBus
import com.garlanex.templates.R
import com.garlanex.templates.adapter.TemplatesAdapter
import com.garlanex.templates.adapter.TemplatesSpaceDecoration
import com.garlanex.templates.domain.bean.SimpleTemplate
import com.garlanex.templates.domain.provider.TemplatesDependencyProvider
import org.json.JSONObject

@Route(path = "/templates/templatesFragment")
class TemplatesFragment : Fragment(), TemplatesContract.ExpertBoardView, LoadingCapable {


    /**
     * Ids already counted as exposed. Nothing in this class clears it, so a refresh does not count
     * an id a second time for the same fragment instance.
     */
    private var exposedIds = ArrayList<String>()

    /**
     * Holds new exposure ids until ten have gathered. A remainder below ten simply stays here.
     */
    private var pendingExposureIds = ArrayList<String>()

    /**
     * Points at the adapter's data after each showTemplates or appendTemplates. It starts empty,
     * so the exposure bound check rejects every position before the first page arrives.
     */
    private var templates: MutableList<SimpleTemplate>? = ArrayList()

    /**
     * Maps the adapter's load-more footer states (loading, failed, no more) to the views inside
     * templates_layout_load_more.
     */
    private class TemplatesLoadMoreView : LoadMoreView() {

        override fun getLayoutId(): Int {
            return R.layout.templates_layout_load_more
        }

        override fun getLoadingViewId(): Int {
            return R.id.load_more_loading_view
        }

        override fun getLoadFailViewId(): Int {
            return R.id.tv_more_error
        }

        override fun getLoadEndViewId(): Int {
            return R.id.tv_no_more
        }

    }

    /**
     * Assigned in onCreate when the arguments carry it, and replaced by applyFilter. Both refresh
     * and loadNextPage read it.
     */
    private lateinit var templatesFilter: TemplatesFilter


    private lateinit var templatesPresenter: TemplatesContract.TemplatesPresenter

    /**
     * Starts at 2 and becomes 3 when isNewTemplateUi is set. The same value goes to the adapter,
     * the layout manager and the spacing decoration, so all three agree on the column count.
     */
    private var spanCount: Int = 2

    private var enableRefresh = true

    private var useStaggeredLayout = false

    /**
     * -1 means no empty layout is set, and showError and showTemplates then skip setEmptyView.
     */
    private var emptyViewId = -1

    private var jumpProvider: JumpProvider? = null

    private lateinit var customLoadView: LoadMoreView

    /**
     * Nullable, so every use below goes through a null check and silently does nothing when it is
     * null.
     */
    private var templatesAdapter: TemplatesAdapter? by AutoClearedValues.autoCleared<TemplatesAdapter?>(this)

    private var isNewTemplateUi = false

    // 上报打点
    private var templateType = "template_page"
    /**
     * Together with templateType, fills the page and parent fields of the show and click logs.
     */
    private var pageId = ""

    /**
     * Kept so a replacement can remove the old listener, and so a listener set before the view
     * exists is still attached in onViewCreated.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Asks for the next page with the current filter. The presenter answers with appendTemplates,
     * showLoadMoreEnd or showLoadMoreFail.
     */
    private fun loadNextPage() {
        templatesPresenter.loadNextPage(templatesFilter)
    }

    private  var searchBoxTrack: JSONObject? = null
    private  var searchResultTrack: JSONObject? = null
    /**
     * True after setSearchTrack and false after setSearchResultTrack. It decides whether
     * search_box is sent, and it is passed on to the detail page.
     */
    private var isActiveSearch = false
    private lateinit var from: String
    /**
     * Set at the start of onDestroy and readable from outside, while only this class can change
     * it.
     */
    var isDestroyed = false
        private set

    override fun setEmptyLayout(emptyViewId: Int) {
        DebugLog.log(this, "开始设置空布局")
        this.emptyViewId = emptyViewId
    }


    /**
     * Load-more is switched off while the first page loads, so the footer cannot ask for page two
     * of a stale list. showTemplates switches it back on.
     */
    private fun refresh() {
        templatesPresenter.loadFirstPage(templatesFilter)
        templatesAdapter?.setEnableLoadMore(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DebugLog.log(this, "onCreate")
        arguments?.let {
            // This return leaves onCreate entirely, so when the filter argument is missing, no
            // jump provider, adapter or presenter is created.
            templatesFilter = it.getParcelable("arg_templates_filter") ?: return
            enableRefresh = it.getBoolean("arg_enable_refresh", true)
            // Forced to true whenever the arguments carry a filter, so the grid branch in
            // onViewCreated runs only when this block did not reach this line.
            useStaggeredLayout = true
            spanCount = 2
            isNewTemplateUi = it.getBoolean("isNewTemplateUi", false)
            templateType = it.getString("templateType", "template_page")
            pageId = it.getString("pageId", "")
            from = it.getString("bundle_from", "")
        }
        // Applied after the arguments are read, so the new UI always gets 3 columns, for example.
        if (isNewTemplateUi) {
            spanCount = 3
        }


        // The navigation result is cast with `as`, so a missing or different provider throws here
        // instead of leaving the field null.
        jumpProvider =
            RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider


        customLoadView = TemplatesLoadMoreView()
        templatesAdapter = TemplatesAdapter(jumpProvider, this, spanCount, useStaggeredLayout)
        // presenter
        templatesPresenter =
            TemplatesPresenter(TemplatesDependencyProvider.provideTemplatesRepository(), this)
        // The presenter is created with this view and also attached, so its callbacks can reach
        // the methods below.
        templatesPresenter.attachView(this)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DebugLog.log(this, "onActivityCreated")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.templates_fragment_templates, container, false)
    }

    override fun onDestroy() {
        isDestroyed = true
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (enableRefresh) {
            // A pull reloads the first page with the current filter. With refresh disabled, the
            // layout is only switched off.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_templates)?.setOnRefreshListener {
                refresh()
            }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl_templates)?.isEnabled = false
        }
        // Staggered rows let items have different heights. The grid alternative gives fixed rows
        // with the same span count.
        val layoutManager = if (useStaggeredLayout) {
            StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        } else {
            GridLayoutManager(context, spanCount)
        }
        requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates).layoutManager = layoutManager
        // Adds a listener that setScrollListener stored before the view existed.
        scrollListener?.let { requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates).addOnScrollListener(it) }

        val adapter = templatesAdapter
        if (adapter != null) {
            adapter.setLoadMoreView(customLoadView)
            // Bound to the recycler view, so the adapter calls loadNextPage when the footer comes
            // into view while load-more is enabled.
            adapter.setOnLoadMoreListener({ loadNextPage() }, requireView().findViewById(R.id.rv_templates))
            adapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { _, _, position ->

                    val detailFrom = if (from == "search") "search_result_page" else "template_detail_recommend"

                    // The two click logs run before openDetail, so they are sent before the detail
                    // page opens.
                    logClickEvent(
                        position,
                        adapter.data[position]
                    )

                    trackTemplateDetailClick(adapter.data[position], position, emptyMap())

                    openDetail(adapter.data[position], detailFrom, isActiveSearch)
                }
            requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates).adapter = adapter
        } else {
            requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates).adapter = null
        }
        // With no context, the spacing decoration, exposure tracking and the first refresh are all
        // skipped, so the list stays empty.
        context?.let {
            requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates).addItemDecoration(
                TemplatesSpaceDecoration(
                    0,
                    DensityUtil.dp2px(it, 6f), spanCount
                )
            )

            ExposureTracker.of("templatesInformations")
                .bind(requireView().findViewById<TempTouchRecyclerView>(R.id.rv_templates), object : ExposureCallback {
                    // Only visible items count. The position is checked against `templates` before
                    // the same index is read from the adapter data and the list.
                    override fun onExposure(isVisible: Boolean, position: Int, appearTime: Boolean) {
                        if (isVisible) {
                            if (position < templates!!.size) {

                                templatesAdapter?.let {
                                    it.data?.get(position)?.let { simpleTemplate ->
                                        logShowEvent(position, simpleTemplate)
                                    }
                                }

                                // Example: the first sighting of id "a" adds it to both lists.
                                // When the tenth new id arrives, the batch of ten is handed on and
                                // the pending list is emptied.
                                if (!exposedIds.contains(templates!![position].templateId)) {
                                    exposedIds.add(templates!![position].templateId)
                                    pendingExposureIds.add(templates!![position].templateId)
                                    if (pendingExposureIds.size == 10) {
                                        onExposureBatch(pendingExposureIds)
                                        pendingExposureIds.clear() //刷新缓存
                                    }
                                }
                            }
                        }
                    }

                })

            refresh()
        }
    }

    // 暂不处理曝光批次
    private fun onExposureBatch(pendingExposureIds: MutableList<String>) {}

    /**
     * Sends template_detail_click with only the template id as its parameter.
     */
    private fun trackTemplateDetailClick(simpleTemplate: SimpleTemplate, position: Int, mutableMap: Map<String, Any>) {
        val params = HashMap<String, String>()
        params["template_id"] = simpleTemplate.templateId
        LogReporter.get(requireContext()).track("template_detail_click", params)
    }


    override fun addHeader(view: View?) {
        templatesAdapter?.let { adapter ->
            DebugLog.log(adapter, "添加Header " + view.toString())
            view?.let { adapter.addHeaderView(view) }
        }
    }

    /**
     * Empties the list and shows the empty layout when one was set, so a failed first load does
     * not leave stale items on screen.
     */
    override fun showError(throwable: Throwable?) {
        templatesAdapter?.setNewData(null)
        if (emptyViewId != -1) {
            templatesAdapter?.setEmptyView(emptyViewId, view?.findViewById<TempTouchRecyclerView>(R.id.rv_templates))
        }
    }

    /**
     * A null filter is ignored. Otherwise the filter is replaced and the first page is reloaded,
     * which also turns off load-more until results arrive.
     */
    override fun applyFilter(arg: TemplatesFilter?) {
        DebugLog.log(this, "开始刷新搜索结果：$arg")
        arg?.let {
            templatesFilter = it
            refresh()
        }
    }

    /**
     * Besides the spinner, posts a progress event with true, so other parts of the app can follow
     * loading; hideProgress posts false.
     */
    override fun showProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_templates)?.isRefreshing = true
        AppEventBus.CoreEventBus.get().post(TemplatesFragmentProgressEvent(true))
    }

    /**
     * Adds the new page to the adapter and ends the footer's loading state, then re-points
     * `templates` at the adapter's list so exposure positions keep matching.
     */
    override fun appendTemplates(templates: MutableList<SimpleTemplate>) {
        templatesAdapter?.addData(templates)
        templatesAdapter?.loadMoreComplete()
        this.templates = templatesAdapter?.data
    }

    override fun hideProgress() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_templates)?.apply { this.isRefreshing = false }
        AppEventBus.CoreEventBus.get().post(TemplatesFragmentProgressEvent(false))
    }

    override fun showLoadMoreFail(throwable: Throwable?) {
        templatesAdapter?.loadMoreFail()
    }

    /**
     * Replaces the footer only when both the adapter and the given view exist.
     */
    override fun setLoadMoreView(loadMoreView: LoadMoreView?) {
        val adapter = templatesAdapter
        if (adapter != null && loadMoreView != null) {
            adapter.setLoadMoreView(loadMoreView)
        }
    }

    /**
     * Runs only when the fragment was opened from search. The JSON objects are filled in place, so
     * later calls overwrite the same keys. search_box is sent only for an active search, while
     * search_request_result is sent in both cases.
     */
    private fun trackSearchResult(size: Int) {
        if (from == "search") {
            if (isActiveSearch) {
                searchBoxTrack?.let {
                    it.put("SearchResultNum", size)
                    it.put("passive_search_origin", "")
                    EventTracker.track("search_box", it)
                }
            }
            searchResultTrack?.let {
                it.put("resultNum", size)
                // hasResult is derived from the total, so a total of 0 gives false and 12 gives
                // true.
                it.put("hasResult", size > 0)
                it.put("is_active_search", isActiveSearch)
                it.put("keyword", templatesFilter.keywords)
                EventTracker.track("search_request_result", it)
            }
            DebugLog.log(this, "打点：\n search_box $searchBoxTrack\n search_request_result $searchResultTrack")

        }
    }

    /**
     * LinkedHashMap keeps the keys in insertion order. The page and parent instance ids both come
     * from templateType, so they are equal.
     */
    private fun logShowEvent(position: Int, simpleTemplate: SimpleTemplate) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["event_type"] = "show"
        map["page_type"] = templateType           // 页面类型
        map["page_id"] = pageId                  // 页面ID
        map["parent_type"] = templateType        // 元素父类型
        map["parent_id"] = pageId                // 元素父类型ID
        map["object_type"] = "template"           // 元素类型
        map["object_id"] = simpleTemplate.templateId       // 元素ID
        map["object_order"] = position.toString()       // 元素位置
        map["page_inst_id"] =
            InstanceIdHelper.get().getInstanceId(templateType) // 模板类型实例id
        map["object_inst_id"] =           // 对象实例id
            simpleTemplate.objectInstId
        map["parent_inst_id"] =
            InstanceIdHelper.get().getInstanceId(templateType) // 父实例id
        map["event_id"] = simpleTemplate.eventId           // 事件id
        MakaLogManagerNew.logNew(map)
    }

    /**
     * Carries the same fields as logShowEvent, except that event_type is "click".
     */
    private fun logClickEvent(position: Int, simpleTemplate: SimpleTemplate) {
        val map: MutableMap<String, String> = LinkedHashMap()
        map["event_type"] = "click"
        map["page_type"] = templateType           // 页面类型
        map["page_id"] = pageId                  // 页面ID
        map["parent_type"] = templateType       // 元素父类型
        map["parent_id"] = pageId                // 元素父类型ID
        map["object_type"] = "template"           // 元素类型
        map["object_id"] = simpleTemplate.templateId       // 元素ID
        map["object_order"] = position.toString()       // 元素位置
        map["page_inst_id"] =
            InstanceIdHelper.get().getInstanceId(templateType) // 模板类型实例id
        map["object_inst_id"] =           // 对象实例id
            simpleTemplate.objectInstId
        map["parent_inst_id"] =
            InstanceIdHelper.get().getInstanceId(templateType) // 父实例id
        map["event_id"] = simpleTemplate.eventId           // 事件id
        MakaLogManagerNew.logNew(map)
    }

    /**
     * Replaces the whole list and turns load-more back on after refresh turned it off. The search
     * event gets the presenter's total, not the size of this page.
     */
    override fun showTemplates(templates: MutableList<SimpleTemplate>, total: Int) {
        templatesAdapter?.setNewData(templates)
        templatesAdapter?.setEnableLoadMore(true)

        if (templates.isEmpty() && emptyViewId != -1) {
            templatesAdapter?.setEmptyView(emptyViewId, view?.findViewById<TempTouchRecyclerView>(R.id.rv_templates))
        }
        this.templates = templatesAdapter?.data


        trackSearchResult(total)

    }

    override fun showLoadMoreEnd() {
        templatesAdapter?.loadMoreEnd()
    }

    override fun scrollToTop() {
        // The `!!` means this throws if it is called when the fragment has no view.
        view?.findViewById<TempTouchRecyclerView>(R.id.rv_templates)!!.scrollToPosition(0)
    }

    /**
     * Marks an active search, so trackSearchResult sends both events with these objects.
     */
    override fun setSearchTrack(trackSearchBox: JSONObject?, trackSearchResult: JSONObject?) {

        DebugLog.log(this, "setTrackSearchBox $trackSearchBox $trackSearchResult")
        isActiveSearch = true
        searchBoxTrack = trackSearchBox
        searchResultTrack = trackSearchResult
    }


    /**
     * Marks a passive search and clears the search-box object, so only search_request_result can
     * be sent.
     */
    override fun setSearchResultTrack(trackSearch: JSONObject?) {
        DebugLog.log(this, "setTrackSearchResult $trackSearch")
        isActiveSearch = false
        searchBoxTrack = null
        searchResultTrack = trackSearch
    }


    /**
     * Before the view exists, the recycler view lookup is null and the listener is only stored.
     * onViewCreated attaches it later.
     */
    override fun setScrollListener(listener: RecyclerView.OnScrollListener?) {
        val recyclerView = view?.findViewById<TempTouchRecyclerView>(R.id.rv_templates)
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        scrollListener = listener
        listener?.let { recyclerView?.addOnScrollListener(it) }
    }

    /**
     * Sends template_click with fixed module and page values and sets the same values on
     * HomeTracker before opening the detail page for the template id.
     */
    private fun openDetail(t: SimpleTemplate, from: String, isActiveSearch: Boolean) {
        val params = HashMap<String, Any>()
        params["floor_id"] = ""
        params["floor_name"] = ""
        params["floor_operator"] = ""
        params["floor_order"] = ""
        params["forward_module"] = "猜你喜欢"
        params["forward_page_name"] = "模板详情页"
        params["forward_page_type"] = "template_details"
        params["site_id"] = ""
        params["site_name"] = ""
        params["floor_mode"] = ""
        params["floor_type"] = ""
        EventTracker.track("template_click", params)
        HomeTracker.setModule("猜你喜欢")
        HomeTracker.setPageType("template_details")
        HomeTracker.setPageName("模板详情页")
        jumpProvider?.openWebPageWithExtras(requireActivity(), t.templateId, from, isActiveSearch, null, "")
    }
}
