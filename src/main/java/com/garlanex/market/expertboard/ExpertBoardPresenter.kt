/*
 * Turns repository answers into calls on the attached board view through the private run
 * extension. That extension subscribes on io, delivers on the main thread and keeps the
 * subscription in disposables, so detach drops pending answers. page and totalPages are shared
 * across getExperts calls and drive the paging.
 */
package com.garlanex.market.expertboard

import com.garlanex.market.bean.CanUpgradeSuperVip
import com.garlanex.market.bean.Collecting
import com.garlanex.market.bean.TrySuperVip
import com.garlanex.market.data.source.RadarRepository
import com.garlanex.market.data.source.remote.ExpertBoardRepo
import com.garlanex.recyclebin.data.VipLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

/**
 * Drives the expert board: the radar must be open, the full board needs super VIP (below it the
 * top three stay hidden and the page shows the offer), and the board pages in on demand.
 */
class ExpertBoardPresenter(private val repository: ExpertBoardRepo) {

    private val radarRepository = RadarRepository.getInstance()
    private var view: ExpertBoardContract.ExpertBoardView? = null
    private val disposables = CompositeDisposable()
    /**
     * page is the index of the last page loaded, counted from 0, and totalPages is the count from
     * its answer; both stay 0 until a first load succeeds.
     */
    private var page = 0
    private var totalPages = 0

    fun attach(view: ExpertBoardContract.ExpertBoardView) {
        this.view = view
    }

    fun detach() {
        // clear, unlike dispose, leaves the container usable, so the presenter can be attached
        // again after detach.
        disposables.clear()
        view = null
    }

    private fun <T> Observable<T>.run(onNext: (T) -> Unit, onError: (Throwable) -> Unit) {
        disposables.add(subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError))
    }

    fun checkCollectState() {
        radarRepository.getConfig().run({
            val config = it.config
            // A missing config, or an isCollect other than 1, asks the page to open the radar, and
            // so does a failed request.
            if (config?.isCollect == 1) view?.onCollectOpened(config.collectOpenDate ?: "") else view?.onOpenRadarRequested()
        }, { view?.onOpenRadarRequested() })
    }

    fun checkSuperVip() {
        view?.onCheckIsSuperVip(VipLevel.isSuperVip())
    }

    fun checkShowInfo() {
        radarRepository.getTrySuperVip().run({ view?.onShowInfoChanged(it.needImprovePersonalInfo) }, { view?.onShowInfoChanged(false) })
    }

    fun checkTipsState() {
        // zip emits once, after all three requests answer; if any of them fails, only the lock is
        // shown. The array order matches the argument order of onCheckTipsState.
        Observable.zip(radarRepository.getCollecting(), radarRepository.getTrySuperVip(), radarRepository.getCanUpgradeSuperVip(),
            Function3 { collecting: Collecting, trial: TrySuperVip, upgrade: CanUpgradeSuperVip ->
                booleanArrayOf(collecting.isCollecting == 1, trial.canTrialSvip, upgrade.canUpgrade, trial.needImprovePersonalInfo)
            }).run({
            view?.showHeaderLock()
            view?.onCheckTipsState(it[0], it[1], it[2], it[3])
        }, { view?.showHeaderLock() })
    }

    fun loadFakeExperts() {
        repository.getFakeExperts().run({ view?.onGetFakeExperts(it.tops.orEmpty()) }, { view?.resetLockedState() })
    }

    /** A new board starts at page 0; appending asks for the page after the last one loaded. */
    fun getExperts(rankType: String, beginTime: String, endTime: String, workId: String, appendExperts: Boolean) {
        // Before any successful load totalPages is 0, so appending reports no more. Example: with
        // 3 pages, loads fetch 0, then 1, then 2; at page 2 the check 2 + 1 >= 3 stops further
        // requests.
        if (appendExperts && page + 1 >= totalPages) {
            view?.onNoMoreExperts()
            return
        }
        val nextPage = if (appendExperts) page + 1 else 0
        if (!appendExperts) view?.showRefreshing()
        repository.getExperts(rankType, beginTime, endTime, workId, nextPage).run({
            view?.hideRefreshing()
            page = nextPage
            totalPages = it.pagination?.totalPage ?: 0
            val experts = it.tops.orEmpty()
            when {
                appendExperts && experts.isEmpty() -> view?.onNoMoreExperts()
                appendExperts -> view?.onAppendExperts(experts)
                experts.isEmpty() -> view?.resetLockedState()
                else -> view?.onGetRealExperts(experts)
            }
            // A fresh board that fits in one page, with totalPages 1 or 0, is told at once that
            // its end is reached.
            if (!appendExperts && page + 1 >= totalPages) view?.onRightLoadEnd()
        }, {
            view?.hideRefreshing()
            if (appendExperts) view?.onLoadMoreFailed() else view?.resetLockedState()
        })
    }
}
