package com.garlanex.app.profile

import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.Disposable

/** The cities to choose from, by province, for the city dialog; they load when the view is set. */
class CityPresenter {

    interface CityView {
        fun onCitiesLoaded(map: Map<String, @JvmSuppressWildcards List<String>>)
    }

    private var disposable: Disposable? = null

    fun setView(view: CityView) {
        disposable?.dispose()
        disposable = DefaultUserRepo.getInstance().getAllCities()
            .compose(RxSchedulers.ioMain())
            .subscribe({ view.onCitiesLoaded(it) }, { })
    }
}
