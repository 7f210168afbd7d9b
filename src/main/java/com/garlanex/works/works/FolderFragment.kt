/*
 * Shows the works of one folder, narrowed to one category, in a grid with pull-to-refresh and
 * paged loading, and opens a tapped work in the work screen. onCreate reads the arguments set by
 * newInstance, builds the FolderPresenter with this fragment attached as its view, and derives the
 * category id string. onViewCreated wires up the list, and onResume starts a refresh. Refreshes,
 * load-more requests and item taps go to the presenter, and the FolderView overrides update the
 * adapter, the spinner and the footer.
 */
package com.garlanex.works.works

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.common.base.router.core.RouterManager
import com.common.base.template.bean.MyProjectModel
import com.garlanex.app.util.remind.ToastUtil
import com.common.ktex.autoCleared
import com.common.ktex.dpToPx
import com.garlanex.core.base.BaseFragment
import com.garlanex.store.data.search.Category
import com.garlanex.works.R
import com.garlanex.works.WorksSpaceDecoration
import com.garlanex.works.adapter.FolderWorksResultAdapter
import com.garlanex.works.domain.bean.WorkFolder
import com.garlanex.works.domain.repository.RepositoryProvider
import kotlinx.android.synthetic.main.works_fragment_works_result.*

class FolderFragment : BaseFragment(R.layout.works_fragment_works_result, false), FolderView {

    // Used for both the adapter and the GridLayoutManager, so each row holds this many works.
    private var spanCount = 3
    private lateinit var folder: WorkFolder
    private lateinit var category: Category
    private lateinit var categories: List<Category>
    private lateinit var folders: List<WorkFolder>

    // Comma-separated category ids sent with every refresh and load-more request; set once in
    // onCreate.
    private var categoryIds = ""
    private var folderWorksAdapter: FolderWorksResultAdapter? by autoCleared()

    private lateinit var presenter: FolderPresenter

    private fun refresh() {
        // Shows the spinner here because refresh also runs from onResume, not only from a swipe;
        // stopLoading hides it again.
        srl_works.isRefreshing = true
        presenter.refreshWorks(folder.id, categoryIds)
    }

    override fun appendWorks(works: List<MyProjectModel>) {
        folderWorksAdapter?.addData(works)
        // Ends the loading footer state so that the next scroll to the bottom can trigger another
        // page load.
        folderWorksAdapter?.loadMoreComplete()
    }

    override fun stopLoading() {
        srl_works.isRefreshing = false
    }

    override fun finishLoadMore(isError: Boolean) {
        // An error shows the failure footer (tv_more_error); otherwise the no-more footer
        // (tv_no_more) marks the list as fully loaded.
        if (isError) {
            folderWorksAdapter?.loadMoreFail()
        } else {
            folderWorksAdapter?.loadMoreEnd()
        }
    }

    override fun showEmptyView(isRecentlyUsed: Boolean) {
        // Clears old items first so the empty layout replaces any works shown from an earlier
        // load.
        folderWorksAdapter?.setNewData(emptyList())
        folderWorksAdapter?.setEmptyView(R.layout.works_folder_empty_view, rv_works)
    }

    override fun openWork(work: MyProjectModel) {
        RouterManager.getInstance().build("/work/workActivity")
                .with(Bundle().apply {
                    putParcelable("bundle_project_model", work)
                    // The work screen receives the same category and folder lists this fragment
                    // was created with.
                    putParcelableArray("bundle_categories", categories.toTypedArray())
                    putParcelableArrayList("bundle_folders", ArrayList(folders))
                })
                .navigation()
    }

    override fun showDetailError() {
        context?.let {
            ToastUtil.showToast(it, "获取作品详情失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireNotNull throws if an argument is missing, so the fragment must be created through
        // newInstance.
        folder = requireNotNull(arguments?.getParcelable<WorkFolder>(ARG_FOLDER))
        category = requireNotNull(arguments?.getParcelable<Category>(ARG_CATEGORY))
        categories = requireNotNull(arguments?.getParcelableArrayList<Category>(ARG_CATEGORIES))
        folders = requireNotNull(arguments?.getParcelableArrayList<WorkFolder>(ARG_FOLDERS))

        presenter = FolderPresenter(RepositoryProvider.provideWorksRepository()).also { it.attachView(this) }

        // Category id 0 stands for all categories: query every other category id at once
        categoryIds = if (category.id == 0) {
            // For categories with ids 0, 3 and 7, this yields "3,7".
            categories.filter { it.id != 0 }.map(Category::id).joinToString(",")
        } else {
            category.id.toString()
        }
    }

    override fun onDestroy() {
        // Detaches the presenter, pairing with the attachView call in onCreate.
        presenter.detach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page every time the fragment resumes, including the first time it
        // is shown.
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        srl_works.setOnRefreshListener { refresh() }

        folderWorksAdapter = FolderWorksResultAdapter(spanCount).also {
            it.setOnItemClickListener(ItemClickListener(it, this))
        }

        folderWorksAdapter?.setOnLoadMoreListener({
            presenter.loadMoreWorks(folder.id, categoryIds)
        }, rv_works)

        rv_works.also {
            // If the fragment has no context, onViewCreated returns here, before the adapter is
            // set on the list.
            it.layoutManager = GridLayoutManager(context ?: return, spanCount)
            val marginH = dpToPx(context ?: return, 8f)
            val marginV = dpToPx(context ?: return, 10f)
            it.addItemDecoration(WorksSpaceDecoration(marginH, marginV, 2))
            folderWorksAdapter?.setLoadMoreView(LoadMoreFooterView())
            it.adapter = folderWorksAdapter
        }
    }

    override fun replaceWorks(works: List<MyProjectModel>) {
        folderWorksAdapter?.setNewData(works)
    }

    companion object {
        private const val ARG_FOLDER = "arg_folder"
        private const val ARG_CATEGORY = "arg_category"
        private const val ARG_CATEGORIES = "arg_categories"
        private const val ARG_FOLDERS = "arg_folders"

        fun newInstance(folder: WorkFolder, category: Category, categories: List<Category>, folders: List<WorkFolder>) = FolderFragment().also {
            it.arguments = Bundle().apply {
                putParcelable(ARG_FOLDER, folder)
                putParcelable(ARG_CATEGORY, category)
                putParcelableArrayList(ARG_CATEGORIES, ArrayList(categories))
                putParcelableArrayList(ARG_FOLDERS, ArrayList(folders))
            }
        }
    }

    private class ItemClickListener(
            private val adapter: FolderWorksResultAdapter,
            private val fragment: FolderFragment) : BaseQuickAdapter.OnItemClickListener {

        override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Takes the tapped item from the adapter's data by position and asks the presenter to
            // load that work's details by its workId.
            val projectModel = adapter.data[position]
            fragment.presenter.loadProject(projectModel.workId)
        }
    }

    // Maps the adapter's load-more states (loading, failed, ended) to views inside
    // works_layout_load_more.
    class LoadMoreFooterView : LoadMoreView() {
        override fun getLayoutId() = R.layout.works_layout_load_more

        override fun getLoadingViewId() = R.id.load_more_loading_view

        override fun getLoadFailViewId() = R.id.tv_more_error

        override fun getLoadEndViewId() = R.id.tv_no_more
    }
}
