package com.garlanex.app.team.approving

import com.garlanex.user.data.team.MembersModel

/** The list of applications to join the team, as ApprovingManagePresenter drives it. */
interface ApprovingView {
    /** Paging stopped: a failed page (failed true) or the last page was shown (false). */
    fun onLoadMoreFinished(failed: Boolean)

    fun onLoadMoreData(members: List<MembersModel.MemberInfo>)

    /** The application at this row was refused. */
    fun onItemDeleted(position: Int)

    /** The application at this row was accepted: the applicant is a member now. */
    fun onItemRemoved(position: Int)

    fun onDeleteFailed()

    fun onOperationFailed()
}
