package com.garlanex.store.ui.floor

import com.common.net.ApiClient
import com.garlanex.store.data.StoreInjection
import com.garlanex.store.data.StoreService
import com.garlanex.store.data.dialog.DialogService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the topic sites page by page and the banner ads of the topic center. Without ads the view
 * gets an empty list, which hides the banner.
 */
class TopicPresenter(private val service: StoreService, private val dialogService: DialogService) {
    constructor() : this(StoreInjection.provideStoreService(), ApiClient.getInstance().create(DialogService::class.java))

    private var view: TopicView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: TopicView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    /** Sites of the given type from [offset] (null: the first page). */
    fun loadSiteList(type: String, offset: Int?) {
        disposables.add(
            service.getTopicSiteList(type, offset ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showSiteList(it) }, { view?.onError() })
        )
    }

    fun loadBanners() {
        disposables.add(
            dialogService.getAdvertising(BANNER_LAYOUT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ advertising ->
                    val ads = advertising?.advertisements?.firstOrNull()?.advertisementList ?: emptyList()
                    view?.showBanners(ads.toMutableList())
                }, { view?.showBanners(mutableListOf()) })
        )
    }

    companion object {
        const val BANNER_LAYOUT = "TopicCenterBanner"
    }
}
