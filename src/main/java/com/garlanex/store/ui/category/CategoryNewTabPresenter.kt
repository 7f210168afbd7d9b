package com.garlanex.store.ui.category

import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.StoreService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** Loads a site page: its info by alias, then the resource positions of the site. */
class CategoryNewTabPresenter(private val service: StoreService) {
    constructor() : this(StoreInjection.provideStoreService())

    private var view: CategoryNewTabView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: CategoryNewTabView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    fun loadSiteInfo(alias: String) {
        disposables.add(
            service.getSiteInfo(alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onGetSiteInfo(it) }, { view?.onGetSiteInfo(null) })
        )
    }

    /** The resource positions of the site [alias] (group type "site"). */
    fun loadResourceData(alias: String) {
        disposables.add(
            service.getResourceDataBySite("site", alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onGetResourceDataBySite(it) }, { view?.onGetResourceDataBySite(null) })
        )
    }
}
