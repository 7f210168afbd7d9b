/*
 * Runs both dialog requests off the main thread and hands their results to the attached view; both
 * subscriptions sit in one container that detachView clears.
 */
package com.garlanex.market.opencollect

import com.garlanex.market.data.source.RadarRepository
import com.garlanex.market.opencollect.contract.OpenCollectView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Loads the texts of the open-radar dialog and opens visitor collection. Only an answer with code
 * true counts as opened.
 */
class OpenCollectPresenter(private val api: RadarRepository.RadarService) {

    private var view: OpenCollectView? = null

    private val disposables = CompositeDisposable()

    fun attachView(view: OpenCollectView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        this.view = null
    }

    fun requestTips() {
        // A failed tips request is only printed, so the dialog keeps whatever it already showed.
        api.getOpenTips()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showTips(it) }, { it.printStackTrace() })
            .let { disposables.add(it) }
    }

    fun openCollect() {
        // code is a nullable value compared with true, so a false or missing code shows the
        // failure just as an error does.
        api.openCollect()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == true) view?.onOpenConfirmed() else view?.showOpenFailure() }, { view?.showOpenFailure() })
            .let { disposables.add(it) }
    }
}
