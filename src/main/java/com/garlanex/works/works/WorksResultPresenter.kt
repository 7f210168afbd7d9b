/*
 * Drives a paged works list for a view. refreshWorks resets to page 0 and loadMoreWorks advances
 * one page, and both go through getWorks. getWorks picks either the user's own works or the
 * general list, fetches 30 works per page and records totalPages from the reported total. Each
 * fetch registers its disposable with the base presenter and ends by telling the view to finish
 * loading. loadFolders fetches folders for a view-supplied payload, and updateWork sends edited
 * project fields and runs a callback on success. currentPage and totalPages are shared between
 * refresh and load-more, so load-more depends on an earlier successful fetch having set
 * totalPages.
 */
package com.garlanex.works.works

import com.common.base.BasePresenter2 as BasePresenter
import com.common.base.net.ResponseObserver
import com.common.base.router.core.RouterManager
import com.common.base.router.services.webview.JumpProvider
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.domain.WorksRepository
import com.garlanex.works.domain.bean.WorksModel
import com.garlanex.works.domain.request.WorkUpdateRequest
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

class WorksResultPresenter(private val worksRepository: WorksRepository) : BasePresenter<WorksContract.WorksViewCallback>(),
        WorksContract.WorksResultContract {

    /**
     * Index of the last page requested; loadMoreWorks raises it before fetching and lowers it
     * again on failure, so it stays advanced only after a successful fetch.
     */
    private var currentPage = 0
    /**
     * Stays -1 until the first successful fetch, so a load-more before any response checks 0 < -2,
     * which is false, and reports no more.
     */
    private var totalPages = -1
    private val jumpProvider: JumpProvider

    init {
        jumpProvider = RouterManager.getInstance().build("/provider/jumpProvider").navigation() as JumpProvider
    }

    override fun refreshWorks(isMine: Boolean, categoryId: String, keywords: String?) {

        // A logged-out user gets no request; the view is only told to stop its loading indicator.
        if (!DefaultUserRepo.getInstance().isLogin) {
            view?.finishLoading()
            return
        }
        // Refresh discards any load-more progress; totalPages keeps its old value until the new
        // response arrives.
        currentPage = 0
        // No fail handler is passed, so a failed refresh only ends loading through doFinally.
        getWorks(isMine, currentPage, categoryId, keywords, {
            view?.showWorks(it.totalFolders, it.folders ?: emptyList(), it.works)
        }, { count ->
            view?.showWorksCount(count)
        })

    }

    override fun loadMoreWorks(isMine: Boolean, categoryId: String, keywords: String?) {

        // Pages are 0-based. With 45 works, totalPages is (45 + 29) / 30 = 2, so only page 1 can
        // follow page 0.
        if (currentPage < totalPages - 1) {
            currentPage += 1
            getWorks(isMine, currentPage, categoryId, keywords, {
                view?.appendWorks(it.folders ?: emptyList(), it.works)
            }, { count ->
                view?.showWorksCount(count)
            }, {
                // Undoes the earlier increment so that a retry requests the same page again.
                currentPage -= 1
                view?.loadMoreFailed()
            })
        } else {
            view?.showNoMore()
        }

    }

    fun loadFolders(folderId: Int, categoryId: String, data: Any) {
        // Requests page 0 of the user's own works with folderId as the second argument; failures
        // are ignored, and data is handed back to showFolders unchanged.
        worksRepository.getMyWorks(0, folderId, categoryId, null)
                .compose(RxSchedulers.transformer())
                .subscribe(object : ResponseObserver<WorksModel>() {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onNext(t: WorksModel) {
                        view?.showFolders(t.folders ?: emptyList(), data)
                    }

                    override fun onFailure(e: Throwable?) {
                    }
                })
    }

    private fun getWorks(isMine: Boolean, page: Int, categoryId: String, keywords: String?, success: (WorksModel) -> Unit, error: (Int) -> Unit, fail: (Throwable?) -> Unit = {}) {

        val startWorks = System.currentTimeMillis()
        // Own works are fetched only when isMine is set and the jump provider also reports a
        // login; otherwise the general list is used.
        if (jumpProvider.isLoggedIn() && isMine) {
            worksRepository.getMyWorks(page, 30, categoryId, keywords)
        } else {
            worksRepository.getWorks(page, 30, categoryId, keywords)
        }
                .compose(RxSchedulers.transformer())
                .doFinally(Action { view?.finishLoading() })
                .subscribe(object : ResponseObserver<WorksModel>() {

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onFailure(e: Throwable?) {
                        fail(e)
                    }

                    override fun onNext(t: WorksModel) {
                        val endWorks = (System.currentTimeMillis() - startWorks).toString()
                        // 30 works per page
                        totalPages = (t.totalWorks + 29) / 30
                        // success runs before error, and error receives the total works count
                        // rather than an exception; failures reach only fail.
                        success(t)
                        error(t.totalWorks)
                    }
                })
    }

    fun updateWork(model: MyProjectModel, blockSuccess: () -> Unit) {

        val workUpdateRequest = WorkUpdateRequest(model.workId, model.secondaryCategoryId, model.title, model.description, model.thumb)

        worksRepository
            .updateWork(workUpdateRequest)
            .compose(RxSchedulers.transformer())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { addDisposable(it) }
            .subscribe(BlockSuccessObserver(blockSuccess))
    }

}
