/*
 * Declares the team operations available to a user: membership and role checks, creating,
 * switching and leaving teams, and managing members, roles, pending approvals and form uploads.
 * The three membership checks return plain booleans synchronously, while isAdminInTeam and the
 * other operations return Observables. getTeamsAndCurrentTeamDetail is a nullable synchronous
 * counterpart to its Observable variant.
 */
package com.garlanex.user.data.user

import com.garlanex.user.data.team.MemberDetail
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.team.TeamFormStatus
import com.garlanex.user.data.team.TeamInfoModel
import com.garlanex.user.data.team.TeamInvitationCode
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.Observable

interface TeamBehavior {
    fun isDefaultTeam(): Boolean

    fun isInTeam(): Boolean
    fun isSupervisorInTeam(): Boolean

    fun isAdminInTeam(): Observable<Boolean>
    fun createTeam(name: String, description: String): Observable<TeamInfoModel>
    fun updateTeamInfo(name: String, description: String): Observable<TeamInfoModel>
    fun changeToTeam(teamId: String): Observable<Any>
    /**
     * Takes both the team being left and the team to use afterwards.
     */
    fun quitTeam(quitTeam: Team, afterQuitTeam: Team): Observable<Any>
    fun getTeams(): Observable<List<Team>>
    fun getTeamDetail(): Observable<TeamDetail>
    /**
     * Nullable, unlike the Observable form below, so callers must handle a missing pair.
     */
    fun getTeamsAndCurrentTeamDetail(): Pair<List<Team>, TeamDetail>?
    fun getTeamsAndCurrentTeamDetailObservable(): Observable<Pair<List<Team>, TeamDetail>>
    fun getAccountMemberInfo(): Observable<MemberDetail>
    fun getMemberInfo(id: String): Observable<MemberDetail>
    fun generateInvitationCode(): Observable<TeamInvitationCode>
    /**
     * The keyword may be null, and paging is given by page and size on every call.
     */
    fun getMembers(page: Int, size: Int, keyword: String?): Observable<MembersModel>
    fun getAllRoles(): Observable<List<MemberRole>>
    fun updateRole(id: String, roleId: Int): Observable<Any>
    fun updateMemberInfo(id: String, field: String): Observable<Any>
    fun deleteMember(id: String): Observable<Any>
    fun deleteMembers(ids: List<String>): Observable<Any>
    fun getPendingApprovalMembers(page: Int, size: Int, keyword: String?): Observable<MembersModel>
    fun deletePendingApprovalMember(id: String): Observable<Any>
    fun approveMember(id: String, role: Int): Observable<Any>
    fun updateRoles(role: Int, ids: List<String>): Observable<Any>

    /**
     * Callers that omit type send "1".
     */
    fun uploadForms(type: String = "1"): Observable<Any>
    fun checkFormStatus(): Observable<TeamFormStatus>
}
