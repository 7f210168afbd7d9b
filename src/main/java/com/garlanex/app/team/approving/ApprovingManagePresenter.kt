/*
 * Pages through the applications to join the team and accepts or refuses them one at a time,
 * reporting each outcome to the attached ApprovingView. The team page has already loaded page 0,
 * so the counter starts at 0 and loadMore fetches from page 1 on. attach must come before any
 * result can reach the view. detach drops the view and disposes every request still running, so
 * late answers are discarded.
 */
package com.garlanex.app.team.approving

import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The applications to join the team, starting from the first page the team page loaded (pages count from 0):
 * further pages, and accepting (with the role applied for) or refusing one.
 */
class ApprovingManagePresenter(private val firstPage: MembersModel) {
    private var view: ApprovingView? = null
    private val disposables = CompositeDisposable()
    /**
     * The last page shown. It is set only after a page arrives, so a failed loadMore asks for the
     * same page again.
     */
    private var page = 0

    fun attach(view: ApprovingView) {
        this.view = view
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    fun loadMore() {
        val next = page + 1
        DefaultUserRepo.getInstance().getPendingApprovalMembers(next, PAGE_SIZE, null)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<MembersModel>() {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so that detach can cancel the request.
                        disposables.add(d)
                    }

                    override fun onNext(model: MembersModel) {
                        page = next
                        val members = model.members.orEmpty()
                        view?.onLoadMoreData(members)
                        // Paging ends on a short page, or once the pages seen cover the larger of
                        // the two totals. With 45 applications, page 1 reaches 40 and goes on,
                        // while page 2 reaches 60 and stops it.
                        if (members.size < PAGE_SIZE || (next + 1) * PAGE_SIZE >= Math.max(model.total, firstPage.total)) {
                            view?.onLoadMoreFinished(false)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.onLoadMoreFinished(true)
                    }
                })
    }

    fun agreeMember(position: Int, member: MembersModel.MemberInfo) {
        // The applicant is accepted with the role from their application. The position is passed
        // back as given, for the view to drop that row.
        DefaultUserRepo.getInstance().approveMember(member.accountId, member.memberRole.id)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onItemRemoved(position)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.onOperationFailed()
                    }
                })
    }

    fun deleteMember(position: Int, member: MembersModel.MemberInfo) {
        DefaultUserRepo.getInstance().deletePendingApprovalMember(member.accountId)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onItemDeleted(position)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.onDeleteFailed()
                    }
                })
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
