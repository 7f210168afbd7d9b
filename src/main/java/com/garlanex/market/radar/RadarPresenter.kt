/*
 * Each public method starts one request through the private run extension, which subscribes on io,
 * answers on the main thread and keeps the subscription in disposables so detach drops late
 * answers. No paging state is kept here; the caller passes the timestamp and direction of each
 * events request. Unlike ExpertBoardPresenter, failed config, tips and sample requests show an
 * error.
 */
package com.garlanex.market.radar

import com.garlanex.market.bean.Radar
import com.garlanex.market.data.source.RadarRepository
import com.garlanex.recyclebin.data.VipLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

/**
 * Drives the radar page: whether the user opened visitor collection, whether the user's membership
 * shows the real visitors (super VIP and up), which offer the locked page shows, and the pages of
 * visitor events. Without the membership the page shows the sample events behind its lock.
 */
class RadarPresenter(private val repository: RadarRepository) {

    private var view: RadarContract.RadarView? = null
    private val disposables = CompositeDisposable()

    fun attach(view: RadarContract.RadarView) {
        this.view = view
    }

    fun detach() {
        disposables.clear()
        view = null
    }

    private fun <T> Observable<T>.run(onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError))
    }

    fun checkCollectState() {
        repository.getConfig().run({
            val config = it.config
            // Only isCollect 1 counts as opened, and a null config counts as closed; a failed
            // request shows an error instead of closed.
            if (config?.isCollect == 1) {
                view?.onCollectOpened(config.collectOpenDate ?: "")
            } else {
                view?.onCollectClosed()
            }
        }, { view?.showError() })
    }

    fun checkMarketEnable() {
        view?.enableMarket(VipLevel.isSuperVip())
    }

    fun checkNeedInfo() {
        // A failed trial request is taken to mean that no info is needed.
        repository.getTrySuperVip().run({ view?.onCheckNeedInfo(it.needImprovePersonalInfo) }, { view?.onCheckNeedInfo(false) })
    }

    fun checkTipsState() {
        // zip answers only after all three requests succeed; any failure shows the error instead
        // of a partial state.
        Observable.zip(repository.getCollecting(), repository.getTrySuperVip(), repository.getCanUpgradeSuperVip(),
            Function3 { collecting: com.garlanex.market.bean.Collecting, trial: com.garlanex.market.bean.TrySuperVip,
                        upgrade: com.garlanex.market.bean.CanUpgradeSuperVip ->
                booleanArrayOf(collecting.isCollecting == 1, trial.canTrialSvip, upgrade.canUpgrade, trial.needImprovePersonalInfo)
            }).run({ view?.onCheckTipsState(it[0], it[1], it[2], it[3]) }, { view?.showError() })
    }

    fun loadFakeEvents() {
        repository.getFakeEvents().run({ view?.onGetFakeEvents(it.events.orEmpty()) }, { view?.showError() })
    }

    /**
     * direction "" loads the filtered list, "new" the events newer than the list (a pull to
     * refresh), "old" the next page after timestamp.
     */
    fun getEvents(pageSize: Int, workId: String, type: String, startDate: String = "", endDate: String = "",
                  timestamp: String = "", direction: String, isLoadMore: Boolean) {
        if (!isLoadMore) {
            view?.showRefreshing()
        }
        repository.getEvents(pageSize, workId, type, startDate, endDate, timestamp, direction).run({
            // hideRefreshing is sent for load-more answers too, even though only fresh loads
            // showed it.
            view?.hideRefreshing()
            // Events whose list is null or empty are dropped before any case is chosen. For
            // example, 3 events of which 1 has an empty list show as 2, and 3 events with empty
            // lists count as no events.
            val events: List<Radar> = it.events.orEmpty().filter { radar -> !radar.list.isNullOrEmpty() }
            when {
                events.isEmpty() && isLoadMore -> view?.onLoadMoreEnd()
                events.isEmpty() -> view?.onGetEmptyEvents()
                isLoadMore -> {
                    view?.onLoadMoreRealEvents(events)
                    // Only appended pages consult hasNext; a fresh list learns of its end from a
                    // later empty page.
                    if (!it.hasNext) view?.onLoadMoreEnd()
                }
                else -> view?.onGetRealEvents(events)
            }
        }, {
            view?.hideRefreshing()
            if (isLoadMore) view?.onLoadMoreFail() else view?.showError()
        })
    }

    fun checkNewEvents(timestamp: String, workId: String, type: String, startDate: String, endDate: String) {
        repository.getNewCount(timestamp, workId, type, startDate, endDate).run({
            // Counts of zero or below are silent, and so are failures, so a failed poll changes
            // nothing on the page.
            if (it.num > 0) view?.onNewEventsFound(it.num)
        }, { })
    }
}
