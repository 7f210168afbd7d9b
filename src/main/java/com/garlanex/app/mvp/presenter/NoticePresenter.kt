/*
 * Feeds a NoticeView from the notice list API. refresh and loadMore both go through load, whose
 * observer hands each page to the view, and detachView drops the view and cancels the requests
 * held in disposables. page and loading are the state these calls share: page moves on only when a
 * page arrives, and loading lets one request run at a time.
 */
package com.garlanex.app.mvp.presenter

import android.app.Activity
import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.app.MakaApplicationLike
import com.garlanex.app.mvp.view.NoticeView
import com.garlanex.app.store.model.NoticeModel
import com.garlanex.app.store.ui.activity.CommonWebViewActivity
import com.garlanex.app.util.model.BaseDataModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Pages the user's notices (PER_PAGE a page): refresh loads the first page again, loadMore the next one; a page
 * shorter than PER_PAGE is the last. A tapped notice that carries a link opens it.
 */
class NoticePresenter @Inject constructor(private val activity: Activity) {
    private var view: NoticeView? = null
    private val disposables = CompositeDisposable()
    /**
     * The last page that loaded. It changes only in onNext, so after a failure loadMore asks for
     * the same page again.
     */
    private var page = 0
    private var loading = false

    fun attachView(view: NoticeView) {
        this.view = view
    }

    fun detachView() {
        view = null
        disposables.clear()
    }

    fun refresh() {
        view?.setRefreshing(true)
        disposables.clear()
        // The clear above disposes any pending request, and that request's observer then never
        // resets loading, so it is reset here; otherwise load(0) would return at once.
        loading = false
        load(0)
    }

    fun loadMore() {
        load(page + 1)
    }

    private fun load(pageNumber: Int) {
        // A call made while a request is pending is dropped, for example a loadMore during a
        // refresh.
        if (loading) {
            return
        }
        loading = true
        MakaApplicationLike.getHttpApi().getNoticeList(page = pageNumber, per = PER_PAGE.toString())
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<BaseDataModel<List<NoticeModel>>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: BaseDataModel<List<NoticeModel>>) {
                        loading = false
                        page = pageNumber
                        val notices = result.data ?: emptyList()
                        view?.run {
                            setRefreshing(false)
                            if (pageNumber == 0) setNotices(notices) else appendNotices(notices)
                            onLoadComplete()
                            // Null data counts as an empty page: 0 < 20 hides load-more. A full
                            // page of 20 shows it.
                            if (notices.size < PER_PAGE) hideLoadMore() else showLoadMore()
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        loading = false
                        view?.setRefreshing(false)
                        view?.onLoadComplete()
                    }
                })
    }

    fun onItemClick(position: Int, notices: List<NoticeModel>) {
        val notice = notices.getOrNull(position) ?: return
        val url = notice.data?.url
        // Negative types and notices without a link do nothing. The page title is data.title, or
        // the notice's own title when data.title is null or empty.
        if (notice.type < 0 || url.isNullOrEmpty()) {
            return
        }
        CommonWebViewActivity.open(activity, url, notice.data?.title?.takeIf { it.isNotEmpty() } ?: notice.title)
    }

    private companion object {
        const val PER_PAGE = 20
    }
}
