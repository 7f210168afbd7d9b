package com.garlanex.templates.templates

import com.common.base.template.TemplatesFilter
import com.garlanex.templates.domain.bean.SimpleTemplate

/**
 * The templates list: what TemplatesPresenter reports to the page, and what the page asks of it.
 */
interface TemplatesContract {

    interface ExpertBoardView {
        fun showProgress()
        fun hideProgress()
        fun showTemplates(templates: MutableList<SimpleTemplate>, total: Int)
        fun appendTemplates(templates: MutableList<SimpleTemplate>)
        fun showLoadMoreFail(throwable: Throwable?)
        fun showLoadMoreEnd()
        fun showError(throwable: Throwable?)

        /** A failed first page is shown as the page's error. */
        fun showLoadFail(throwable: Throwable?) = showError(throwable)
    }

    interface TemplatesPresenter {
        fun attachView(view: ExpertBoardView)
        fun loadFirstPage(templatesFilter: TemplatesFilter)
        fun loadNextPage(templatesFilter: TemplatesFilter)
    }

    interface ExpertBoardPresenter : TemplatesPresenter
}
