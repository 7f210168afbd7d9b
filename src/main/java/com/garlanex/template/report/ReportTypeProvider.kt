package com.garlanex.template.report

/**
 * The kinds of complaint a template report can name, in the order the tags show.
 */
object ReportTypeProvider {
    private val reportTypes = listOf("色情低俗", "政治敏感", "侵权抄袭", "虚假欺诈", "违法违规", "其他")

    fun getReportType(): List<String> = reportTypes
}
