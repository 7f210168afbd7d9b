package com.garlanex.store.ui.category

import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.StoreRepository
import com.garlanex.store.data.StoreService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads a site page: its info by alias, then the resource positions of the site; or a category
 * page: its recommends and its special columns.
 */
class CategoryNewTabPresenter(
    private val service: StoreService,
    private val repository: StoreRepository = StoreInjection.provideStoreRepository()
) {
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

    /** The site [alias] of a category tab: its info, or [CategoryNewTabView.onLoadError]. */
    fun fetchCategory(alias: String) {
        disposables.add(
            service.getSiteInfo(alias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onSiteInfoLoaded(it) }, { view?.onLoadError() })
        )
    }

    /**
     * The store category [categoryId] (the repository's sub category, beside industry and second
     * industry): the recommends (hidden when they fail) and the category's special columns (empty
     * when there are none or they fail); [refresh] skips the repository's cache.
     */
    fun loadData(categoryId: Int, refresh: Boolean) {
        disposables.add(
            repository.getCategoryRecommends(0, 0, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onClassifiesLoaded(it.classifies ?: mutableListOf()) }, { view?.hideRecommends() })
        )
        disposables.add(
            repository.getCategoryColumns(0, 0, categoryId, refresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.onSpecialColumnsLoaded(it) }, { view?.showEmpty() })
        )
    }
}
