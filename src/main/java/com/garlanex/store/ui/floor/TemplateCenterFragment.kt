/*
 * Shows a floor's templates in a two-column grid and pages through them with
 * TemplateCenterPresenter, which reports back through showTemplates or onError. The first page is
 * requested from onViewCreated and from retry, with empty filters and offset 0. Later pages come
 * from the adapter's onLoadMore, using the current item count as the offset. pageIndex decides
 * whether a result replaces the list or is appended to it. Item clicks open a template preview
 * through the jump provider, and onActivityResult opens a category page for selectedTemplate.
 */
package com.garlanex.store.ui.floor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.common.base.HomeTracker
import com.common.base.log.EventTracker
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.ktex.autoCleared
import com.common.ktex.dp2px
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.R
import com.garlanex.store.data.EmptyTemplate
import com.garlanex.store.data.SpecBean
import com.garlanex.store.data.TemplateBean
import com.garlanex.store.ui.search.result.SearchResultSpaceDecoration

class TemplateCenterFragment : BaseFragment(R.layout.store_search_result_fragment), TemplateCenterView {
    // region params

    private val staggered = true
    /**
     * The layout manager and the spacing decoration both use this value, so the column count and
     * the gaps stay in step.
     */
    private val spanCount = 2

    /**
     * At MIN_PAGE_INDEX the next result replaces the list, and at any other value it is appended.
     */
    private var pageIndex = MIN_PAGE_INDEX

    /**
     * The provider is resolved through the router on first use, and the lazy delegate takes no
     * lock.
     */
    private val jumpProvider: JumpProvider by lazy(LazyThreadSafetyMode.NONE) {
        RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    // endregion

    // region presenters

    private val presenter: TemplateCenterPresenter = TemplateCenterPresenter()

    private var recyclerAdapter: TemplateCenterRecyclerAdapter? by autoCleared()

    private var selectedTemplate: EmptyTemplate? = null

    // endregion

    // region params

    private val floorIdKey = "FLOOR_ID"
    private val specListKey = "SPEC_LIST"

    // endregion

    // region properties

    private var floorId: String? = ""
    private var specList: List<String> = listOf()

    private var extraParams: Map<String, Any?>? = null
    /**
     * Holds the number of items already in the adapter, which is sent as the offset of the next
     * page request.
     */
    private var itemOffset = 0

    /**
     * These hold the last filters passed to loadTemplates, and onLoadMore reuses them so that
     * later pages match the first one.
     */
    private var specName = ""
    private var sellName = ""
    private var priceName = ""

    // endregion

    // region override functions

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When no template is selected nothing is opened, whatever the request and result codes
        // are.
        val template = selectedTemplate ?: return
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            jumpProvider.openCategoryPage(
                requireActivity(),
                "小品类页",
                template.specId,
                template.storeCategoryId,
                template.categoryId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is attached before any fetch can start, and onDestroyView detaches it again.
        presenter.attachView(this)
        val arguments = requireArguments()
        floorId = arguments.getString(floorIdKey)
        @Suppress("UNCHECKED_CAST")
        specList = arguments.getSerializable(specListKey) as ArrayList<String>
        EventTracker.getInstance(requireActivity()).track("page_monitor",
            hashMapOf<String, String>().also {
                it["page_name"] = "模板详情"
                it["page_id"] = "21461"
            })
    }
    override fun onDestroyView() {
        // The presenter is detached before the superclass tears the view down, which pairs with
        // attachView in onCreate.
        presenter.detach()
        super.onDestroyView()
    }
    override fun onError() {
        // Shows the content and clears the adapter's loadingMore flag, as showTemplates does on
        // success.
        showContent()
        recyclerAdapter?.loadingMore = false
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager: RecyclerView.LayoutManager = if (staggered) {
            StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        } else {
            GridLayoutManager(requireContext(), spanCount)
        }
        requireView().findViewById<RecyclerView>(R.id.templates).layoutManager = layoutManager
        recyclerAdapter = TemplateCenterRecyclerAdapter(requireContext(), arrayListOf()).apply {
            setOnItemClickListener(object : TemplateCenterRecyclerAdapter.OnItemClickListener2 {
                override fun onLoadMore() {
                    // any page after the first
                    setPageIndex(2)
                    // The offset is the current item count, so with 20 items shown the next
                    // request asks from offset 20.
                    itemOffset = recyclerAdapter?.itemCount!!
                    loadTemplates(floorId!!, specName, sellName, priceName, itemOffset)
                }

                override fun onItemClick(templateList: List<TemplateBean>, position: Int) {
                    HomeTracker.WorkspaceTracker.setModuleName("模板列表")
                    HomeTracker.WorkspaceTracker.setEventKey("templateFloor_details")
                    HomeTracker.WorkspaceTracker.setPageName("楼层落地页")
                    jumpProvider.openTemplatePreview(
                        requireActivity(),
                        templateList[position].template_id,
                        extraParams?.get("forward_event_id") as? String ?: "",
                        false,
                        Bundle().apply {
                            putString("bundle_item_title", templateList[position].spec_name)
                            // The position is stored 1-based, so the first item is recorded as 1.
                            putInt("bundle_item_position", position + 1)
                        },
                        "native"
                    )
                }

            })
        }
        (requireView().findViewById<RecyclerView>(R.id.templates).itemAnimator as DefaultItemAnimator)
            .supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.templates).adapter = recyclerAdapter
        // Setup and loading run only while a context is available.
        context?.run {
            requireView().findViewById<RecyclerView>(R.id.templates).addItemDecoration(
                SearchResultSpaceDecoration(0, dp2px(6f), spanCount)
            )
            // Resets to the first page so that the result replaces whatever the adapter holds.
            pageIndex = MIN_PAGE_INDEX
            loadTemplates(floorId!!, "", "", "", 0)
        }
    }

    override fun retry() {
        // Like the first load, a retry drops any filters and restarts from offset 0.
        pageIndex = MIN_PAGE_INDEX
        loadTemplates(floorId!!, "", "", "", 0)
    }

    override fun showTemplates(templateList: List<TemplateBean>) {
        // On the first page even an empty list replaces the data and clears the grid. On a later
        // page an empty list leaves the items and the offset unchanged.
        if (pageIndex == MIN_PAGE_INDEX) {
            showContent()
            itemOffset = 0
            recyclerAdapter?.setNewData(templateList)
        } else {
            if (templateList.isNotEmpty()) {
                // Records the count before appending, for example 20 items before another 20 are
                // added.
                itemOffset = recyclerAdapter?.itemCount!!
                recyclerAdapter?.addTemplates(templateList)
            }
        }
        recyclerAdapter?.loadingMore = false
    }

    // endregion

    // region utilities

    override fun loadTemplates(
        floorId: String,
        specName: String,
        sellName: String,
        priceName: String,
        offset: Int
    ) {
        // The filters are stored before the fetch so that a following onLoadMore repeats them.
        this.specName = specName
        this.sellName = sellName
        this.priceName = priceName
        presenter.fetchTemplates(floorId, specName, sellName, priceName, offset)
    }

    // endregion

    // region getters & setters

    fun getPageIndex(): Int = pageIndex
    fun setPageIndex(index: Int) {
        pageIndex = index
    }
    fun isStaggered(): Boolean = staggered
    fun getSpanCount(): Int = spanCount

    // endregion

    companion object {
        private const val MIN_PAGE_INDEX = 1

        /**
         * The floor id and the spec list are put into the arguments Bundle, and onCreate reads
         * them back under the same keys.
         */
        fun newInstance(
            floorId: String,
            specList: ArrayList<SpecBean>
        ): TemplateCenterFragment = TemplateCenterFragment().apply {
            arguments = Bundle().apply {
                putString(floorIdKey, floorId)
                putSerializable(specListKey, specList)
            }
        }
    }
}
