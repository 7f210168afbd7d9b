/*
 * Shows a grid of folders followed by works, fed by WorksResultPresenter through
 * WorksViewCallback. Arguments written by newInstance are read in onCreate, where the category
 * also fixes the comma-joined id filter. The presenter is attached in onViewCreated and detached
 * in onDestroyView. Refreshes run from onActivityCreated in two host activities, and later from
 * onResume or a visible hint once hasLoaded is set. showData replaces the list and stores folders
 * and totalCount, which ItemClickListener reads. appendData adds pages requested by scrolling.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.ktex.DebugLog
import com.garlanex.app.util.display.DensityUtil
import com.common.ktex.autoCleared
import com.garlanex.store.data.search.Category
import com.garlanex.works.R
import com.garlanex.works.WorksSpaceDecoration
import com.garlanex.works.adapter.FoldersAndWorksResultAdapter
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.repository.RepositoryProvider
import com.garlanex.works.tab.WorksActivity
import kotlinx.android.synthetic.main.works_fragment_works_result.*

class WorksResultFragmentNew : Fragment(), WorksViewCallback {


    /** 入参 */
    private var keywords : String? = null
    /** 当前分类 */
    lateinit var category : Category
    /** 分类列表 */
    var categories : Array<Category>? = null
    /** From Search, for empty view */
    private var fromSearch : Boolean = false


    /** 数据获取的代理 */
    lateinit var presenter : WorksResultPresenter
    /** 以逗号分隔的分类 id */
    var categoryIds: String = ""

    // Count from the last showData. ItemClickListener compares it with folders.size to decide
    // whether to open an item or load folders first.
    var totalCount = 0
    // Shared by the adapter and the GridLayoutManager, so both lay out the same number of columns.
    private var spanCount = 3
    /** 文件夹列表 */
    var folders: List<WorkFolder> = emptyList()

    /** 位置变动时通知外部 */
    private var listener: PositionListener? = null
    // Stays false until onActivityCreated has run, so onResume and setUserVisibleHint do not
    // refresh before the views exist.
    private var hasLoaded: Boolean = false

    private var worksAdapter : FoldersAndWorksResultAdapter? by autoCleared()
    private lateinit var jumpProvider: JumpProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            category = it.getParcelable("category") ?: return
            val array = it.getParcelableArray("categories")
            array?.let {
                // getParcelableArray yields a Parcelable array, so each element is cast back to
                // Category.
                categories = array.map { it as Category }.toTypedArray()
            }
            keywords = it.getString("arg_works_keywords_new")
            fromSearch = it.getBoolean("fromSearch")
        }

        // Category id 0 is the All tab, which filters on every other category. For example, ids
        // [0, 3, 7] give "3,7", while a selected category 5 gives "5". With no categories the
        // result is "".
        categoryIds = if (category.id == 0) { // All tab
            val categories = this.categories
            categories?.filter { it.id != 0 }?.map { it.id.toString() }?.joinToString(",") ?: ""
        } else {
            category.id.toString()
        }
        val router = RouterManager.getInstance().build("/provider/jumpProvider")
        // Used only by the store button in the empty view.
        jumpProvider = router.navigation() as JumpProvider
        presenter = WorksResultPresenter(RepositoryProvider.provideWorksRepository())

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.works_fragment_works_result, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        srl_works.setOnRefreshListener { refresh() }
        DebugLog.log(this, "category id $categoryIds")
        val activity = this.activity
        // In other hosts the first load comes from onResume, which runs after hasLoaded is set.
        if (activity is WorksResultActivity || activity is WorksActivity) {
            refresh()
        }
        hasLoaded = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before the list is built, so presenter callbacks reach this fragment. This is
        // paired with detach in onDestroyView.
        presenter.attach(this)
        setupRecyclerView()
    }

    // Refreshes each time the tab becomes visible, but only after the first onActivityCreated.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        DebugLog.log(this, "setUserVisibleHint $isVisibleToUser")
        if (isVisibleToUser && hasLoaded) {
            refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasLoaded) {
            refresh()
        }
    }

    override fun onLoadMoreFailed() {
        worksAdapter?.loadMoreFail()
    }

    override fun onLoadMoreEnd() {
        worksAdapter?.loadMoreEnd()
    }

    override fun showData(count: Int, folders: List<WorkFolder>, works: List<MyProjectModel>) {
        this.folders = folders
        this.totalCount = count
        // An empty result clears the list and shows the empty view. Otherwise the list is rebuilt
        // with folders ahead of works and the spinner stops.
        if (count == 0 && works.isEmpty()) {
            worksAdapter?.setNewData(null)
            updateEmptyView()
        } else {
            val newData = ArrayList<Any?>().apply {
                addAll(folders)
                addAll(works)
            }
            worksAdapter?.setNewData(newData)
            srl_works.isRefreshing = false
        }
    }

    // Adds a page to the end and resets the load-more footer so a later scroll can ask for the
    // next page.
    override fun appendData(folders: List<WorkFolder>, works: List<MyProjectModel>) {
        val newData = ArrayList<Any?>().apply {
            addAll(folders)
            addAll(works)
        }
        worksAdapter?.addData(newData)
        worksAdapter?.loadMoreComplete()
    }

    // Performs the same navigation as ItemClickListener, but uses the folder list passed in rather
    // than the stored one.
    override fun openItem(folders: List<WorkFolder>, item: Any) {
        if (item is MyProjectModel) {
            val postcard = RouterManager.getInstance().build("/work/workActivity")
            val bundle = Bundle()
            bundle.putParcelable("bundle_project_model", item)
            bundle.putParcelableArray("bundle_categories", categories)
            bundle.putParcelableArrayList("bundle_folders", ArrayList(folders))
            postcard.with(bundle).navigation()
        } else if (item is WorkFolder) {
            context?.let { FolderActivity.start(it, item, folders) }
        }
    }

    private fun setupRecyclerView() {
        // A new adapter is made for each view, and ItemClickListener reads its data by position.
        worksAdapter = FoldersAndWorksResultAdapter(spanCount)
        worksAdapter?.let { adapter ->
            adapter.setOnItemClickListener(
                ItemClickListener(adapter, this)
            )
        }

        worksAdapter?.setOnLoadMoreListener(
            BaseQuickAdapter.RequestLoadMoreListener {
                // Same filter arguments as refresh: the All flag, the joined ids and the keywords.
                presenter.loadMoreWorks(category.id == 0, categoryIds, keywords)
            },
            rv_works
        )

        // Without a context, setup stops here and the adapter is never attached to rv_works.
        rv_works.layoutManager = GridLayoutManager(context ?: return, spanCount)
        // The 8dp and 10dp spacings are converted to pixels for the current screen density.
        rv_works.addItemDecoration(WorksSpaceDecoration(
            DensityUtil.dp2px(context ?: return, 8f),
            DensityUtil.dp2px(context ?: return, 10f),
            2
        ))
        val worksLoadMoreView = WorksLoadMoreView()
        worksAdapter?.setLoadMoreView(worksLoadMoreView)
        rv_works.adapter = worksAdapter
    }

    private fun refresh() {
        // The spinner is cleared by stopRefreshing or by a non-empty showData.
        srl_works.isRefreshing = true
        presenter.refreshWorks(category.id == 0, categoryIds, keywords)
    }

    override fun stopRefreshing() {
        srl_works.isRefreshing = false
    }

    override fun onPositionChanged(position: Int) {
        listener?.onPositionSelected(position)
    }

    fun setPositionListener(listener: PositionListener) {
        this.listener = listener
    }


    // Search results get their own empty layout. Otherwise a store button is labelled with the
    // category name, e.g. "模板" gives "去模板商店", and "全部" gives "去商店".
    private fun updateEmptyView() {
        if (fromSearch) {
            worksAdapter?.setEmptyView(R.layout.works_empty_view_search, rv_works)
        } else {
            worksAdapter?.setEmptyView(R.layout.works_empty_view, rv_works)
            val emptyLayout = worksAdapter?.emptyView
            if (emptyLayout != null) {
                val storeButton = emptyLayout.findViewById<TextView>(R.id.tv_route_store)
                storeButton.text = "去${category.name}商店"
                if (category.name == "全部") {
                    storeButton.text = "去商店"
                }
                storeButton.setOnClickListener {
                    // Opens the jump page with indicator index 0. A view without a context does
                    // nothing.
                    jumpProvider.openPageWithBundle(emptyLayout.context ?: return@setOnClickListener, Bundle().apply {
                        putInt("bundle_indicator_index", 0)
                    })
                }
            }
        }
    }


    // Receives positions forwarded from onPositionChanged.
    interface PositionListener {
        fun onPositionSelected(position: Int)
    }

    // The argument keys here must match those read in onCreate. Omitted keywords stay null and
    // fromSearch defaults to false.
    companion object {
        @JvmStatic
        fun newInstance(keywords: String? = null,
                        category: Category,
                        categories: Array<Category>?,
                        fromSearch: Boolean = false) : WorksResultFragmentNew {
            val fragment = WorksResultFragmentNew()
            val arguments = Bundle().apply {
                putString("arg_works_keywords_new", keywords)
                putParcelable("category", category)
                putParcelableArray("categories", categories)
                putBoolean("fromSearch", fromSearch)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

}
