/*
 * Forwards a template report to the repository. The response or error goes to whichever view is
 * attached when it arrives, and is dropped when none is.
 */
package com.garlanex.template.report

import com.common.base.utils.RxUtils
import com.garlanex.template.data.repository.TemplateRepository

/**
 * Sends a template report and hands the answer to the attached screen.
 */
class ReportPresenter(private val repository: TemplateRepository) : LoadingCapable.Presenter {

    /**
     * This stays null until attach runs; both callbacks read it only at the moment of delivery.
     */
    private var view: LoadingCapable.MemberView? = null

    override fun attach(view: LoadingCapable.MemberView) {
        this.view = view
    }

    override fun report(templateId: String, reportType: String, reason: String) {
        repository.report(templateId, reportType, reason)
            .compose(RxUtils.ioMain())
            .subscribe({ view?.onReportSuccess(it) }, { view?.onReportError(it) })
    }
}
