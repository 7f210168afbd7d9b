package com.garlanex.app.newstore.list.contract

import com.common.base.template.bean.TemplateModel
import com.common.base.utils.RxSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Loads a template list page by page for a TemplateListView: the first page when the page is first seen or
 * refreshed, the next one when the user nears the end, until a page comes back short or all are shown.
 */
abstract class TemplatePresenter {

    /** One page of templates and the number of templates in all. */
    class TemplatePage(val templates: List<TemplateModel>, val total: Int)

    protected var view: TemplateListView? = null
    private var disposable: Disposable? = null
    private var loading = false
    private var loaded = false
    private var page = 0
    private var shown = 0
    private var total = 0

    /** Page numbers start at 1. */
    protected abstract fun loadPage(page: Int): Observable<TemplatePage>

    protected open val pageSize = 30

    fun attachView(view: TemplateListView) {
        this.view = view
        if (view.isUserVisible()) {
            onUserVisible()
        }
    }

    fun detachView() {
        disposable?.dispose()
        loading = false
        view = null
    }

    fun isLoading() = loading

    /** The first page is loaded the first time the page is seen. */
    fun onUserVisible() {
        if (!loaded && !loading) {
            refresh()
        }
    }

    fun refresh() {
        load(1)
    }

    fun loadMore() {
        if (loading || !loaded || shown >= total) {
            return
        }
        load(page + 1)
    }

    private fun load(next: Int) {
        val target = view ?: return
        disposable?.dispose()
        loading = true
        if (next == 1) {
            target.setRefreshing(true)
        }
        disposable = loadPage(next).compose(RxSchedulers.ioToMain()).subscribe({ result ->
            loading = false
            page = next
            loaded = true
            total = if (result.templates.size < pageSize) (next - 1) * pageSize + result.templates.size else result.total
            view?.setRefreshing(false)
            if (next == 1) {
                shown = result.templates.size
                view?.setTemplates(result.templates, total)
            } else {
                shown += result.templates.size
                view?.appendTemplates(result.templates)
            }
        }, { error ->
            loading = false
            view?.setRefreshing(false)
            view?.showError(error.message ?: "加载失败")
        })
    }
}
