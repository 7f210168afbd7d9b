package com.garlanex.works.works

import com.common.base.template.bean.MyProjectModel

/**
 * The folder page as FolderPresenter sees it. The presenter reports under its own names (showWorks,
 * showProject, ...); each of those hands on to the page's method that does that job.
 */
interface FolderView {
    fun replaceWorks(works: List<MyProjectModel>)
    fun appendWorks(works: List<MyProjectModel>)
    fun stopLoading()
    fun finishLoadMore(isError: Boolean)
    fun showEmptyView(isRecentlyUsed: Boolean)
    fun openWork(work: MyProjectModel)
    fun showDetailError()

    fun showWorks(works: List<MyProjectModel>) = replaceWorks(works)

    /** A first page that is empty (false) or failed (true) leaves the folder empty. */
    fun showRefreshState(isError: Boolean) = showEmptyView(false)

    fun showLoadMoreState(isError: Boolean) = finishLoadMore(isError)

    fun showProject(work: MyProjectModel) = openWork(work)

    fun showProjectError() = showDetailError()
}
