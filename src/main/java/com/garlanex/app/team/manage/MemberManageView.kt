package com.garlanex.app.team.manage

import com.garlanex.user.data.team.MembersModel

/** The team's member list as MemberManagePresenter drives it. */
interface MemberManageView {
    /** The first page failed (error true) or the team has no members (false). */
    fun onMembersError(error: Boolean)

    /** The first page, replacing the list. */
    fun showMembers(members: MutableList<MembersModel.MemberInfo>)

    /** A further page, added to the list. */
    fun addMembers(members: MutableList<MembersModel.MemberInfo>)

    /** Paging stopped: a failed page (error true) or the last page was shown (false). */
    fun onLoadMoreResult(error: Boolean)

    /** The members waiting for approval, shown to the team's admins. */
    fun showApprovingCount(membersModel: MembersModel)

    fun hideApprovingEntry()

    fun onModifyFailed()

    fun onDeleteFailed()

    fun onEditRoleSucceeded()

    fun onDeleteSucceeded()
}
