/*
 * Pages through a folder's works for one category and loads single projects, sending each result
 * to the attached FolderView. refreshWorks restarts at page 0 and loadMoreWorks moves one page
 * ahead. Both go through requestWorks, which records the page count from every response so that
 * later load-more calls know where to stop. page and totalPages are shared between these calls,
 * and every subscription is handed to addDisposable.
 */
package com.garlanex.works.works

import com.common.base.BasePresenter2
import com.common.base.net.ResponseObserver
import com.common.base.template.bean.MyProjectModel
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.works.domain.WorksRepository
import com.garlanex.works.domain.bean.WorksModel
import io.reactivex.disposables.Disposable

class FolderPresenter(private val worksRepository: WorksRepository) : BasePresenter2<FolderView>() {

  private var page = 0
  /**
   * Stays -1 until a response arrives, so a loadMoreWorks call before any successful fetch reports
   * no more data instead of sending a request.
   */
  private var totalPages = -1

  fun refreshWorks(folderId: String, categoryId: String) {
    page = 0
    requestWorks(folderId, page, categoryId,
      {
        if (it.works == null || it.works.isEmpty()) {
          view?.showRefreshState(false)
        } else {
          view?.showWorks(it.works)
        }
      },
      {
        view?.showRefreshState(true)
      })
  }

  fun loadProject(workId: String) {
    // 已执行登录判断
    DefaultUserRepo.getInstance().loginUser?.run {
      worksRepository.loadProject(userId, workId)
        .compose(RxSchedulers.mainThread())
        .subscribe(object : ResponseObserver<MyProjectModel>() {
          override fun onFailure(compatException: Throwable?) {
            view?.showProjectError()
          }

          override fun onSubscribe(d: Disposable) {
            addDisposable(d)
          }

          override fun onNext(t: MyProjectModel) {
            view?.showProject(t)
          }

        })
    }
  }

  fun loadMoreWorks(folderId: String, categoryId: String) {
    // With 3 pages and page at 1, this loads page 2. With page at 2, it stops and reports no more
    // data.
    if (page < totalPages - 1) {
      page += 1
      requestWorks(folderId, page, categoryId,
        {
          if (it.works == null || it.works.isEmpty()) {
            view?.showLoadMoreState(false)
          } else {
            view?.appendWorks(it.works)
          }
        },
        {
          // Rolls back the increment so that the next load-more retries the same page.
          page -= 1
          view?.showLoadMoreState(true)
        })
    } else {
      view?.showLoadMoreState(false)
    }

  }

  private fun requestWorks(folderId: String, page: Int, categoryId: String, onSuccess: (WorksModel) -> Unit, onError: (Throwable?) -> Unit = {}) {
    // 30 works per page
    worksRepository.fetchWorks(folderId, page, 30, categoryId, null)
      .compose(RxSchedulers.mainThread())
      .doFinally { view?.stopLoading() }
      .subscribe(object : ResponseObserver<WorksModel>() {
        override fun onSubscribe(d: Disposable) {
          addDisposable(d)
        }

        override fun onNext(t: WorksModel) {
          // For example, 65 works gives (65 + 29) / 30 = 3 pages, indices 0 to 2. The divisor must
          // match the page size passed to fetchWorks.
          totalPages = (t.totalWorks + 29) / 30
          onSuccess(t)
        }

        override fun onFailure(compatException: Throwable?) {
          onError(compatException)
        }
      })
  }
}
