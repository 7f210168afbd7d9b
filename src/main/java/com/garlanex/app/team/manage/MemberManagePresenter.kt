/*
 * Backs the team member list. start decides whether the approval entry shows, loadMembers pages
 * through the members, and updateRoles and deleteMembers act on the members picked. All requests
 * share one CompositeDisposable, which detach clears along with the view, and every result goes to
 * the attached MemberManageView. The page counter is the only state shared between calls: a
 * refresh restarts it at 0, and each successful further load moves it on by one.
 */
package com.garlanex.app.team.manage

import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Loads the team's members page by page, the count of members waiting for approval (for admins
 * only), and changes the roles of or removes the members picked in the list.
 */
class MemberManagePresenter {
    private var view: MemberManageView? = null
    private val disposables = CompositeDisposable()

    /** The last page loaded (pages count from 0); -1 before the first. */
    private var page = -1

    fun attach(view: MemberManageView) {
        this.view = view
    }

    fun detach() {
        view = null
        disposables.clear()
    }

    /** Shows the entry to the members waiting for approval when the user is an admin of the team. */
    fun start() {
        // Non-admins get an empty MembersModel with no request, so the view still gets a count, of
        // zero. A failed check or request hides the entry instead.
        DefaultUserRepo.getInstance().isAdminInTeam()
                .concatMap { isAdmin ->
                    if (isAdmin) {
                        DefaultUserRepo.getInstance().getPendingApprovalMembers(0, PAGE_SIZE, null)
                    } else {
                        io.reactivex.Observable.just(MembersModel(0, null))
                    }
                }
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<MembersModel>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(model: MembersModel) {
                        view?.showApprovingCount(model)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.hideApprovingEntry()
                    }
                })
    }

    /** refresh: the first page again; otherwise the page after the last one loaded. */
    fun loadMembers(refresh: Boolean) {
        // After pages 0 and 1, page is 1, so a further load asks for page 2 and a refresh for page
        // 0.
        val next = if (refresh) 0 else page + 1
        DefaultUserRepo.getInstance().getMembers(next, PAGE_SIZE, null)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<MembersModel>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(model: MembersModel) {
                        // Updated only on success, so a failed further load asks for the same page
                        // next time.
                        page = next
                        val members = model.members.orEmpty().toMutableList()
                        if (refresh) {
                            // An empty first page is reported as no members rather than as an
                            // empty list, and the end-of-paging check is then skipped.
                            if (members.isEmpty()) {
                                view?.onMembersError(false)
                                return
                            }
                            view?.showMembers(members)
                        } else {
                            view?.addMembers(members)
                        }
                        // With 45 members, page 0 covers 20 and page 1 covers 40, while page 2
                        // covers 60, which is at least 45, so paging stops after it. A page
                        // shorter than 20 also stops it.
                        if (members.size < PAGE_SIZE || (next + 1) * PAGE_SIZE >= model.total) {
                            view?.onLoadMoreResult(false)
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        // A failed first page is an error for the whole list; a failed further
                        // page only stops paging.
                        if (refresh) {
                            view?.onMembersError(true)
                        } else {
                            view?.onLoadMoreResult(true)
                        }
                    }
                })
    }

    fun updateRoles(members: List<MembersModel.MemberInfo>, role: MemberRole) {
        // All the picked members get the same role in one request, sent as their account ids.
        DefaultUserRepo.getInstance().updateRoles(role.id, members.map { it.accountId })
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onEditRoleSucceeded()
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.onModifyFailed()
                    }
                })
    }

    fun deleteMembers(members: List<MembersModel.MemberInfo>) {
        // The picked members are removed in one request by their account ids.
        DefaultUserRepo.getInstance().deleteMembers(members.map { it.accountId })
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onDeleteSucceeded()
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
