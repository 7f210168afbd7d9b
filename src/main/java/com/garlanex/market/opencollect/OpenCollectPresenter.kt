package com.garlanex.market.opencollect

import com.garlanex.market.data.source.RadarRepository
import com.garlanex.market.opencollect.contract.OpenCollectView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the texts of the open-radar dialog and opens visitor collection. Only an answer with code
 * true counts as opened.
 */
class OpenCollectPresenter(private val api: RadarRepository.RadarService) {

    private var view: OpenCollectView? = null

    fun attachView(view: OpenCollectView) {
        this.view = view
    }

    fun requestTips() {
        api.getOpenTips()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.showTips(it) }, { it.printStackTrace() })
    }

    fun openCollect() {
        api.openCollect()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == true) view?.onOpenConfirmed() else view?.showOpenFailure() }, { view?.showOpenFailure() })
    }
}
