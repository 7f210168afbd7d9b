package com.garlanex.store.ui.home

import com.common.base.BasePresenter2
import com.common.base.utils.RxSchedulers
import com.garlanex.store.data.StoreInjection

/**
 * Loads what a channel page of the store home shows: the home's data and sites, a channel's site
 * information and resources (banners, cards, icons), the home's activity and preference settings,
 * and checks and claims coupon codes. A channel is named by its site alias; an empty type is the
 * home itself.
 */
class ChannelPresenter : BasePresenter2<HomeChannelView>() {

    private val service by lazy { StoreInjection.provideStoreService() }
    private val repository by lazy { StoreInjection.provideStoreRepository() }
    private var login = false

    /** A signed-in user's home also loads the activity of the day. */
    fun setLogin(login: Boolean) {
        this.login = login
    }

    /** [refresh] asks again instead of the repository's last home model. */
    @JvmOverloads
    fun loadHomeData(refresh: Boolean = true) {
        addDisposable(repository.getHomeModel(0, 0, refresh)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onHomeLoaded(it) }, { view?.showEmptyState() }))
        addDisposable(service.getResouceData()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetResource(it) }, { view?.onGetResource(null) }))
        addDisposable(service.getSetPreferenceSwitch()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetPreferenceSwitch(it) }, { view?.onGetPreferenceSwitch(null) }))
        if (login) {
            addDisposable(service.getHomeActivityConfig()
                .compose(RxSchedulers.ioToMain())
                .subscribe({ view?.onGetActivityConfig(it) }, { view?.onGetActivityConfig(null) }))
        }
    }

    /** The home's entrance sites (empty type), or the sites of that type, as the first page. */
    fun loadSites(type: String, alias: String) {
        val sites = if (type.isEmpty()) service.getHomeSite() else service.getTopicSiteList(type).map { it.rows }
        addDisposable(sites
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onSiteListLoaded(it, 0) }, { view?.showEmptyState() }))
    }

    /** The home's entrance sites, reported with the caller's tag (0 first load, 1 pull, 2 preference change, 3 retry). */
    fun loadSites(tag: Int) {
        addDisposable(service.getHomeSite()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onSiteListLoaded(it, tag) }, { view?.showEmptyState() }))
    }

    fun loadData(swipeRefresh: Boolean) = loadHomeData(swipeRefresh)

    fun initChannels(tag: Int) = loadSites(tag)

    fun refreshChannels() = refreshResources()

    /** Reloads the home's resources (navigation, banners, cards). */
    fun refreshResources() {
        addDisposable(service.getResouceData()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetResource(it) }, { view?.onGetResource(null) }))
    }

    fun loadChannel(alias: String) = loadChannel("site", alias)

    /** The resources placed on the channel: an empty type is the home's own resources. */
    fun loadChannel(type: String, site: String) {
        addDisposable(service.getResourceDataWithChannel(type.ifEmpty { null }, site.ifEmpty { null })
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetResourceWithChannelData(it) }, { view?.onGetResourceWithChannelData(null) }))
    }

    fun loadSiteInfo(site: String) {
        addDisposable(service.getSiteInfo(site)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetSiteInfo(it) }, { view?.onGetSiteInfo(null) }))
        addDisposable(service.getSiteLabels(site)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onGetSiteLabelInfo(it) }, { }))
    }

    /** Checks a coupon code: only an "available" code can be claimed. */
    fun loadByCode(code: String) {
        addDisposable(service.checkCoupon(code)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onVerifyResult(it == "available", code) }, { view?.onVerifyResult(false, code) }))
    }

    fun receiveCoupon(code: String) = loadByCode(code)

    fun handleCode(code: String) = loadByCode(code)

    /** Claims a checked coupon code for the user. */
    fun requestByCode(code: String) {
        addDisposable(service.receiveCoupon(hashMapOf("code" to code))
            .compose(RxSchedulers.ioToMain())
            .subscribe({ view?.onClaimSuccess("领取成功", true) }, { view?.onClaimSuccess(it.message ?: "", false) }))
    }
}
