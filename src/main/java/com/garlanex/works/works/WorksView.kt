package com.garlanex.works.works

import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.domain.bean.WorkFolder

/**
 * The works list page (WorksResultFragment) as WorksResultPresenter sees it. The presenter reports
 * under its own names (showWorks, appendWorks, ...); each of those hands on to the page's method
 * that does that job.
 */
interface WorksView {

    interface WorksViewCallback : WorksContract.WorksViewCallback {
        fun onFirstPageLoaded(total: Int, folders: List<WorkFolder>, works: List<MyProjectModel>)
        fun onMoreWorksLoaded(folders: List<WorkFolder>, works: List<MyProjectModel>)
        fun onItemOpened(folders: List<WorkFolder>, item: Any)
        fun onRefreshDone()
        fun onLoadMoreFailed()
        fun onLoadMoreEnd()
        fun onListLoaded()
        fun onListEmpty()
        fun onRetry()
        fun onPageChanged(item: Int)
        fun onNetworkError()
        fun onLoadingChanged(loading: Boolean)
        fun showToast(showText: String, enableLogo: Boolean)

        override fun finishLoading() = onRefreshDone()

        override fun showWorks(total: Int, folders: List<WorkFolder>, works: List<MyProjectModel>) =
            onFirstPageLoaded(total, folders, works)

        override fun appendWorks(folders: List<WorkFolder>, works: List<MyProjectModel>) = onMoreWorksLoaded(folders, works)

        override fun loadMoreFailed() = onLoadMoreFailed()

        override fun showNoMore() = onLoadMoreEnd()

        /** The total of works found goes to the page's listener (the search page's hit count). */
        override fun showWorksCount(count: Int) = onPageChanged(count)
    }
}
