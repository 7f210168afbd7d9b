package com.garlanex.store.ui.floor

import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.StoreService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Pages through the templates of one floor: the spec filter, the sales order and the price filter
 * go to the floor's template list; an empty filter is left out.
 */
class TemplateCenterPresenter(private val service: StoreService) {
    constructor() : this(StoreInjection.provideStoreService())

    private var view: TemplateCenterView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: TemplateCenterView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    fun fetchTemplates(floorId: String, specName: String?, sellName: String?, priceName: String?, offset: Int) {
        // A first page (new filters) drops the pages still loading for the old ones, whose late answer
        // would replace the new list.
        if (offset == 0) disposables.clear()
        disposables.add(
            service.getTemplateList(
                floorId, specName?.takeIf { it.isNotEmpty() }, null,
                priceName?.takeIf { it.isNotEmpty() }, sellName?.takeIf { it.isNotEmpty() }, offset.toLong(), PAGE_SIZE
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showTemplates(it.rows) }, { view?.onError() })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
