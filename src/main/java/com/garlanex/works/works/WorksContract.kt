package com.garlanex.works.works

import com.common.base.template.bean.MyProjectModel
import com.garlanex.works.domain.bean.WorkFolder

/**
 * The works list: what WorksResultPresenter reports to its page, and what the page asks of it.
 */
interface WorksContract {

    interface WorksViewCallback {
        fun finishLoading()
        fun showWorks(total: Int, folders: List<WorkFolder>, works: List<MyProjectModel>)
        fun appendWorks(folders: List<WorkFolder>, works: List<MyProjectModel>)
        fun loadMoreFailed()
        fun showNoMore()

        /** The total also comes with the first page, so a page that shows no separate count skips it. */
        fun showWorksCount(count: Int) {}

        /** Only pages that asked for the folders (loadFolders) show them; the others skip them. */
        fun showFolders(folders: List<WorkFolder>, data: Any) {}
    }

    interface WorksResultContract {
        fun refreshWorks(isMine: Boolean, categoryId: String, keywords: String?)
        fun loadMoreWorks(isMine: Boolean, categoryId: String, keywords: String?)
    }
}
