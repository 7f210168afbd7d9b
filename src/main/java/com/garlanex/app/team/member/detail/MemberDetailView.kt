package com.garlanex.app.team.member.detail

import com.garlanex.user.data.team.MemberRole

/** One member's page as MemberDetailPresenter drives it. */
interface MemberDetailView {
    /** Whether the signed-in user administers the team (admin or super-user). */
    fun isAdmin(isTeamMember: Boolean)

    fun onRoleUpdated(role: MemberRole)

    fun showRoleUpdateFailed()

    fun onRemarkUpdated(remark: String)

    fun showRemarkUpdateFailed()

    fun onDeleteSuccess()

    fun showDeleteFailed()
}
