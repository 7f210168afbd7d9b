package com.garlanex.app.newstore.list.contract

import android.content.DialogInterface
import com.common.base.template.bean.TemplateModel

/** A page that lists templates, filled page by page by its TemplatePresenter. */
interface TemplateListView {
    /** The first page (replaces what is shown), and how many templates there are in all. */
    fun setTemplates(templates: List<TemplateModel>, total: Int)

    fun appendTemplates(templates: List<TemplateModel>)

    fun showDialog(onCancel: DialogInterface.OnCancelListener?)

    fun hideDialog()

    fun showError(msg: String)

    fun setRefreshing(refreshing: Boolean)

    /** Whether the page is the one the user sees: only that one loads at once. */
    fun isUserVisible(): Boolean

    fun setPresenter(presenter: TemplatePresenter)
}
