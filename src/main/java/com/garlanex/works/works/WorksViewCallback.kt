package com.garlanex.works.works

import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.domain.bean.WorkFolder

/**
 * The works list page (WorksResultFragmentNew). The presenter's reports hand on to the page's
 * methods of the same job.
 */
interface WorksViewCallback : WorksContract.WorksViewCallback {
    fun showData(count: Int, folders: List<WorkFolder>, works: List<MyProjectModel>)
    fun appendData(folders: List<WorkFolder>, works: List<MyProjectModel>)
    fun openItem(folders: List<WorkFolder>, item: Any)
    fun stopRefreshing()
    fun onPositionChanged(position: Int)
    fun onLoadMoreFailed()
    fun onLoadMoreEnd()

    override fun finishLoading() = stopRefreshing()

    override fun showWorks(total: Int, folders: List<WorkFolder>, works: List<MyProjectModel>) = showData(total, folders, works)

    override fun appendWorks(folders: List<WorkFolder>, works: List<MyProjectModel>) = appendData(folders, works)

    override fun loadMoreFailed() = onLoadMoreFailed()

    override fun showNoMore() = onLoadMoreEnd()
}
