package com.garlanex.works.tab

import com.common.base.BasePresenter2
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.store.data.search.Category
import com.garlanex.store.data.search.allCategory
import com.garlanex.works.domain.WorksRepository
import com.garlanex.works.domain.bean.WorksUserConfig
import com.garlanex.works.tab.contract.TabView
import io.reactivex.disposables.Disposable

/**
 * Loads the user's works settings, then the works categories that become the tabs, after the "all" tab
 * (id 0, as the works pages expect). The tabs come even when the settings fail, and a failed category list
 * leaves the page without tabs.
 */
class WorksTabPresenter(private val worksRepository: WorksRepository) : BasePresenter2<TabView>() {

    fun loadUserConfig() {
        worksRepository.getUserConfig()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<WorksUserConfig>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: WorksUserConfig) {
                    view?.onUserConfigLoaded(t)
                    loadCategories()
                }

                override fun onFailure(compatException: Throwable?) {
                    loadCategories()
                }
            })
    }

    private fun loadCategories() {
        worksRepository.getCategories()
            .compose(RxSchedulers.mainThread())
            .subscribe(object : ResponseObserver<List<Category>>() {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: List<Category>) {
                    view?.showCategories(listOf(allCategory()) + t)
                }

                override fun onFailure(compatException: Throwable?) {
                }
            })
    }
}
