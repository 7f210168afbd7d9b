/*
 * Serves one member's page. checkAdmin tells the view whether edits are offered, and updateRole,
 * updateRemark and deleteMember send the edits, each reporting success or failure to the attached
 * MemberDetailView. Requests share one CompositeDisposable, which detachView clears before
 * dropping the view, so no callback reaches a page that is gone.
 */
package com.garlanex.app.team.member.detail

import com.common.base.net.ResponseObserver
import com.common.base.utils.RxSchedulers
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Whether the user may edit a member, and the edits: the member's role, remark, or removal from the team. */
class MemberDetailPresenter {
    private var view: MemberDetailView? = null
    private val disposables = CompositeDisposable()

    fun attachView(view: MemberDetailView) {
        this.view = view
    }

    fun detachView() {
        disposables.clear()
        this.view = null
    }

    /** A failed check answers false: the member's page then offers no edits. */
    fun checkAdmin() {
        DefaultUserRepo.getInstance().isAdminInTeam()
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Boolean>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(isAdmin: Boolean) {
                        view?.isAdmin(isAdmin)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.isAdmin(false)
                    }
                })
    }

    fun updateRole(member: MembersModel.MemberInfo, role: MemberRole) {
        // Sends the member's account id with the new role's id. The member object is not changed
        // here; on success the view gets the new role.
        DefaultUserRepo.getInstance().updateRole(member.accountId, role.id)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        // The view gets the role that was sent, not one read back from the server.
                        view?.onRoleUpdated(role)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.showRoleUpdateFailed()
                    }
                })
    }

    fun updateRemark(member: MembersModel.MemberInfo, remark: String) {
        DefaultUserRepo.getInstance().updateMemberInfo(member.accountId, remark)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        // Likewise, the remark as typed is what the view gets.
                        view?.onRemarkUpdated(remark)
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.showRemarkUpdateFailed()
                    }
                })
    }

    fun deleteMember(member: MembersModel.MemberInfo) {
        // The member is removed by account id alone, and the view hears only success or failure.
        DefaultUserRepo.getInstance().deleteMember(member.accountId)
                .compose(RxSchedulers.ioMain())
                .subscribe(object : ResponseObserver<Any>() {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(result: Any) {
                        view?.onDeleteSuccess()
                    }

                    override fun onFailure(e: Throwable?) {
                        view?.showDeleteFailed()
                    }
                })
    }
}
