/*
 * The report screen's contract. The presenter, once attached to a MemberView, answers report calls
 * through its success and error callbacks.
 */
package com.garlanex.template.report

import com.garlanex.template.domain.bean.ReportModel

/**
 * The template report screen and its presenter.
 */
interface LoadingCapable {

    interface MemberView {
        fun onReportSuccess(reportModel: ReportModel)

        fun onReportError(e: Throwable?)
    }

    interface Presenter {
        fun attach(view: MemberView)

        fun report(templateId: String, reportType: String, reason: String)
    }
}
