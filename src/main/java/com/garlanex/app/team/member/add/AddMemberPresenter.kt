/*
 * Asks for the team's invitation code and hands the page a join link built from it.
 */
package com.garlanex.app.team.member.add

import com.common.base.BasePresenter2
import com.common.base.utils.RxSchedulers
import com.garlanex.core.config.AppConfig
import com.garlanex.user.data.user.DefaultUserRepo

/** The invitation link of the current team: the join page of the team's invitation code. */
class AddMemberPresenter : BasePresenter2<AddMemberView>() {

    fun loadInviteLink() {
        addDisposable(DefaultUserRepo.getInstance().generateInvitationCode()
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // An empty code, like a failed request, means no link. Otherwise the code ends the
                // link: code abc gives the store base url followed by
                // mk-store-7/team/join?code=abc.
                if (it.code.isEmpty()) {
                    view?.showNoInviteLink()
                } else {
                    view?.showInviteLink(AppConfig.getInstance().getStoreBaseUrl() + "mk-store-7/team/join?code=" + it.code)
                }
            }, { view?.showNoInviteLink() }))
    }
}
