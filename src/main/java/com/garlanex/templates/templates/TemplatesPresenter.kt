/*
 * Drives a template list view from paged repository results: loadFirstPage resets the filter to
 * page 1, shows progress while loading and replaces the list, and loadNextPage appends the
 * following pages. Both share totalPages, which is learned from each response and starts at -1, so
 * loadNextPage reports the end until a first page has succeeded. The filter object is changed in
 * place to track the current page. Subscriptions are bound to the owner's lifecycle and are
 * disposed through detach when the owner is destroyed.
 */
package com.garlanex.templates.templates

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.common.base.BasePresenter2
import com.common.base.net.ResponseObserver
import com.common.base.template.TemplatesFilter
import com.common.base.utils.RxSchedulers
import com.common.ktex.DebugLog
import com.garlanex.templates.domain.repository.TemplatesRepository
import com.garlanex.templates.domain.templates.bean.TemplatesModels
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TemplatesPresenter(
        private val templatesRepository: TemplatesRepository,
        private val owner: LifecycleOwner
) : BasePresenter2<TemplatesContract.ExpertBoardView>(), TemplatesContract.ExpertBoardPresenter {
    /**
     * Holds only the latest subscription; an earlier one is replaced here but was also handed to
     * addDisposable.
     */
    private var disposable: Disposable? = null
    private var totalPages: Int = -1
    init {
        owner.lifecycle.addObserver(object :LifecycleObserver {
            // On destroy, detach drops the subscription and the observer removes itself, so it
            // fires once.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                detach()
                DebugLog.info(this,"TemplatesFragment destroy")
                owner.lifecycle.removeObserver(this)
            }
        })
    }

    override fun detach() {
        disposable?.dispose()
        disposable = null
        super.detach()
    }

    /**
     * The request runs on the IO scheduler and results arrive on the Android main thread, so the
     * callbacks can touch the view.
     */
    private fun fetchTemplates(filter: TemplatesFilter): Observable<TemplatesModels> {
        return templatesRepository.getTemplates(
                page = filter.page,
                pageSize = filter.pageSize,
                uid = filter.uid ,
                categoryId = filter.templateId,
                mode = "adr",
                appVer =filter.version
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadNextPage(templatesFilter: TemplatesFilter) {
        // totalPageNum is treated as the last page number: with totalPages 3, page 2 advances to 3
        // and loads, while page 3 shows the end.
        if(templatesFilter.page < totalPages){
            templatesFilter.page++
            fetchTemplates(templatesFilter)
                    .compose(RxSchedulers.bindLifecycle(owner))
                    .subscribe(object : ResponseObserver<TemplatesModels>(){
                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                            addDisposable(d)
                        }
                        override fun onNext(models: TemplatesModels) {
                            DebugLog.info(this,models.toString())
                            totalPages = models.totalPageNum
                            view?.appendTemplates(models.templates?:ArrayList())
                        }

                        override fun onFailure(e: Throwable?) {
                            DebugLog.error(this,e?.message.toString())
                            // Roll back the increment so a retry asks for the same page again.
                            templatesFilter.page--
                            view?.showLoadMoreFail(e)
                        }
                    })

        }else{
            view?.showLoadMoreEnd()
        }
    }

    override fun loadFirstPage(templatesFilter: TemplatesFilter) {
        // Restart paging so later loadNextPage calls count from the first page.
        templatesFilter.page = 1
        // doFinally hides the progress indicator after success, failure or disposal.
        fetchTemplates(templatesFilter)
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .compose(RxSchedulers.bindLifecycle(owner))
                .subscribe(object : ResponseObserver<TemplatesModels>(){
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        addDisposable(d)
                    }
                    override fun onNext(models: TemplatesModels) {
                        DebugLog.info(this,models.toString())
                        totalPages = models.totalPageNum
                        view?.showTemplates(models.templates?: ArrayList(),totalPages)
                    }

                    override fun onFailure(e: Throwable?) {
                        DebugLog.error(this,e?.message.toString())
                        view?.showLoadFail(e)
                    }
                })
    }

}
