package com.garlanex.store.ui.home

import com.common.base.BasePresenter2
import com.common.base.router.core.RouterManager
import com.common.base.search.HotSearchKeywordsUseCase
import com.common.base.utils.RxSchedulers
import com.garlanex.store.bean.PreferenceListEntity
import com.garlanex.store.data.StoreInjection

/**
 * Loads what the store home's container shows: the hot search words of the search box, and the
 * home's resources with its channels. Without resources the channels come from the store's
 * entrance list. The user's industry preferences are loaded on their own, for the preference entry.
 */
class HomeContainerPresenter : BasePresenter2<HomeContainerView>() {

    private val service by lazy { StoreInjection.provideStoreService() }
    private var onPreferenceLoaded: ((PreferenceListEntity?) -> Unit)? = null

    fun setOnPreferenceLoaded(onPreferenceLoaded: (PreferenceListEntity?) -> Unit) {
        this.onPreferenceLoaded = onPreferenceLoaded
    }

    fun loadData() {
        val hotSearch = RouterManager.getInstance().build("/search/hotSearch").navigation() as HotSearchKeywordsUseCase?
        if (hotSearch == null) {
            view?.setupSearchBanner()
        } else {
            addDisposable(hotSearch.getHotSearchKeywords()
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    val keywords = it.keywords
                    if (keywords.isNullOrEmpty()) view?.setupSearchBanner() else view?.setHotSearchKeywords(keywords)
                }, { view?.setupSearchBanner() }))
        }
        addDisposable(service.getResouceData()
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                view?.onResourceDataChanged(it)
                view?.onRefreshComplete()
            }, { loadSites() }))
    }

    /** The home's entrance sites, one tab each. */
    fun loadSites() {
        addDisposable(service.getHomeSite()
            .compose(RxSchedulers.ioToMain())
            .doFinally { view?.onRefreshComplete() }
            .subscribe({ view?.onSiteListChanged(it) }, { }))
    }

    /** The preference list has one page: the level the user chose and the industries under it. */
    fun loadPreferenceList(page: Int) {
        addDisposable(service.getPreferenceList()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ onPreferenceLoaded?.invoke(it) }, { onPreferenceLoaded?.invoke(null) }))
    }
}
