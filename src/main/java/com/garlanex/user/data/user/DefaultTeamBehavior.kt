package com.garlanex.user.data.user

import com.garlanex.core.EventBus
import com.garlanex.user.event.ChangeTeamEvent
import com.garlanex.user.data.team.MemberDetail
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.team.TeamFormStatus
import com.garlanex.user.data.team.TeamInfoModel
import com.garlanex.user.data.team.TeamInvitationCode
import com.garlanex.user.data.team.TeamService
import com.garlanex.user.data.team.TeamsModel
import com.garlanex.user.data.team.UpdateRolesRequest
import com.garlanex.user.db.LocalPreferencesDao
import com.garlanex.user.db.UserDb
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

/**
 * Status filters passed to teamService.getMembers. getMembers sends the second one and
 * getPendingApprovalMembers sends the first, so changing either string changes which members the
 * server lists.
 */
private const val MEMBER_STATUS_APPROVING = "reviewing"
private const val MEMBER_STATUS_NORMAL = "normal"

/**
 * Most public methods call checkLogin before building their Observable, so a logged-out caller
 * gets an IllegalStateException thrown at call time rather than an error emitted to subscribers.
 */
internal class DefaultTeamBehavior(private val userBehavior: UserBehavior,
                                   private val userDb: UserDb,
                                   private val teamService: TeamService) : TeamBehavior {

    /**
     * Cache for the team list and team detail: getTeams and getTeamDetail write to it when the
     * server answers and read from it when the server call fails.
     */
    private val teamDao: LocalPreferencesDao = userDb.getLocalPreferencesDao()

    /**
     * Stays null until getTeamsAndCurrentTeamDetailObservable has passed a first pair through
     * setupTeam.
     */
    private var mTeamsAndDetail: Pair<List<Team>, TeamDetail>? = null

    override fun getTeamsAndCurrentTeamDetail(): Pair<List<Team>, TeamDetail>? =
        mTeamsAndDetail


    /**
     * This flag and the two below are written only by setupTeam, so each reads false until the
     * first team pair has been emitted.
     */
    private var mIsInTeam: Boolean = false
    override fun isInTeam(): Boolean =
        mIsInTeam

    private var mIsDefaultTeam: Boolean = false
    override fun isDefaultTeam(): Boolean =
        mIsDefaultTeam

    private var mIsSupervisorInTeam: Boolean = false
    override fun isSupervisorInTeam(): Boolean =
        mIsSupervisorInTeam

    override fun approveMember(yourAccountId: String, role: Int): Observable<Any> {
        checkLogin()
        // The server call is keyed by loginUid, as in most methods here; `!!` throws
        // NullPointerException if isLogin is true while loginUid is null.
        return teamService.approveMember(userBehavior.loginUid!!, yourAccountId, role)
    }

    override fun changeToTeam(yourTeamId: String): Observable<Any> {
        checkLogin()
        // Local data is reset and the login row read back only after the server accepts the
        // change; the event goes out after that, so subscribers see the new team's uid.
        return userBehavior.accountLoginSingle
                .flatMapObservable { t ->
                    teamService.changeToTeam(t.uid, userBehavior.loginUid!!, yourTeamId)
                            .map {
                                //reset local storage
                                resetLocal(yourTeamId)
                                // The result is discarded; blockingGet holds the thread that
                                // delivered the server response until the read completes, so the
                                // event below is posted only afterwards.
                                userBehavior.getLoginSingle().blockingGet()
                                //announce the team change
                                EventBus.getDefault().post(ChangeTeamEvent(yourTeamId))
                                // Passes the server's response on unchanged.
                                it
                            }
                }
    }

    override fun checkFormStatus(): Observable<TeamFormStatus> {
        checkLogin()
        // Unlike the loginUid-keyed calls, this one uses the uid from the account's LoginModel, as
        // do getTeams, quitTeam, uploadForms and changeToTeam.
        return userBehavior.accountLoginSingle
                .flatMapObservable(Function<LoginModel, ObservableSource<TeamFormStatus>> { teamService.checkFormStatus(it.uid) })
    }

    override fun createTeam(logo: String, name: String): Observable<TeamInfoModel> {
        checkLogin()
        // No uid is sent; the request carries only the logo and the name.
        return teamService.createTeam(logo, name)
    }

    override fun deleteMember(yourAccountId: String): Observable<Any> {
        checkLogin()
        return teamService.deleteMember(userBehavior.loginUid!!, yourAccountId)
    }

    override fun deleteMembers(yourAccountIds: List<String>): Observable<Any> {
        checkLogin()
        // The ids travel as one comma-joined string, e.g. ["a", "b"] becomes "a,b".
        return teamService.deleteMembers(userBehavior.loginUid!!, yourAccountIds.joinToString(","))
    }

    /**
     * Pending members are removed through the same server call as regular members.
     */
    override fun deletePendingApprovalMember(yourAccountId: String): Observable<Any> = deleteMember(yourAccountId)

    override fun generateInvitationCode(): Observable<TeamInvitationCode> {
        checkLogin()
        return teamService.generateInvitationCode(userBehavior.loginUid!!)
    }

    /**
     * accountUid!! is evaluated before getMemberInfo runs, so a null accountUid throws
     * NullPointerException before checkLogin is reached.
     */
    override fun getAccountMemberInfo(): Observable<MemberDetail> = getMemberInfo(userBehavior.accountUid!!)


    /**
     * No checkLogin here; only the roles list is unwrapped from the response.
     */
    override fun getAllRoles(): Observable<List<MemberRole>> = teamService.getAllRoles().map { it.roles }


    override fun getMemberInfo(yourAccountId: String): Observable<MemberDetail> {
        checkLogin()
        return teamService.getMemberInfo(userBehavior.loginUid!!, yourAccountId, "profile")
    }

    override fun getMembers(page: Int, pageSize: Int, keyword: String?): Observable<MembersModel> {
        checkLogin()
        return teamService.getMembers(userBehavior.loginUid!!, MEMBER_STATUS_NORMAL, page, pageSize, keyword)
    }

    override fun getPendingApprovalMembers(page: Int, pageSize: Int, keyword: String?): Observable<MembersModel> {
        checkLogin()
        return teamService.getMembers(userBehavior.loginUid!!, MEMBER_STATUS_APPROVING, page, pageSize, keyword)
    }

    override fun getTeamDetail(): Observable<TeamDetail> {
        checkLogin()
        return teamService.getTeamDetail(userBehavior.loginUid!!)
                .map(Function<TeamDetail, TeamDetail> { teamDao.saveTeamDetail(it);it })
                .onErrorResumeNext(teamDao.getTeamDetail().toObservable())
    }

    override fun getTeams(): Observable<List<Team>> {
        checkLogin()
        return userBehavior.accountLoginSingle
                .flatMapObservable(Function<LoginModel, ObservableSource<List<Team>>> {
                    teamService.getTeams(it.uid)
                            .map(Function<TeamsModel, List<Team>> { t ->

                                t.teams?.run {
                                    // Teams are saved only when the list is non-null.
                                    teamDao.saveTeams(this)
                                }

                                // When teams is null, RxJava 2 rejects the null returned from map
                                // with an error, which the onErrorResumeNext below turns into the
                                // cached list.
                                t.teams
                            })
                            .onErrorResumeNext(teamDao.getTeams().toObservable())
                })
    }

    override fun isAdminInTeam(): Observable<Boolean> {

        // Yields true only for the roles "admin" and "super-user"; every other role string yields
        // false.
        return getAccountMemberInfo().map {
            (it.memberRole.role == "admin"
                    || it.memberRole.role == "super-user")
        }
    }

    override fun quitTeam(theTeam: Team, defaultTeam: Team): Observable<Any> {

        checkLogin()
        return userBehavior.accountLoginSingle
                .flatMapObservable(Function<LoginModel, ObservableSource<Any>> {
                    teamService.quitTeam(it.uid, theTeam.teamUid)
                            .map {
                                // Runs only after the server accepts the quit, clearing local data
                                // and pointing the login row at defaultTeam.
                                quitATeam(theTeam, defaultTeam)
                                // the login row now holds the personal team: read back, as changeToTeam does
                                userBehavior.getLoginSingle().blockingGet()
                                it
                            }
                })
    }

    override fun updateMemberInfo(yourAccountId: String, remark: String): Observable<Any> {
        checkLogin()
        return teamService.updateMemberInfo(userBehavior.loginUid!!, yourAccountId, remark)
    }

    override fun updateRole(yourAccountId: String, role: Int): Observable<Any> {
        checkLogin()
        return teamService.updateRole(userBehavior.loginUid!!, yourAccountId, role)
    }

    override fun updateRoles(role: Int, uids: List<String>): Observable<Any> {
        checkLogin()
        return teamService.updateRoles(userBehavior.loginUid!!, role, UpdateRolesRequest(uids))
    }

    override fun updateTeamInfo(logo: String, name: String): Observable<TeamInfoModel> {
        checkLogin()
        return teamService.updateTeamInfo(userBehavior.loginUid!!, logo, name)
    }

    override fun uploadForms(submit: String): Observable<Any> {
        checkLogin()
        return userBehavior.accountLoginSingle
                .flatMapObservable(Function<LoginModel, ObservableSource<Any>> { teamService.uploadForms(it.uid, submit) })
    }

    private fun checkLogin() {
        // Thrown synchronously from the calling method, so it never reaches a subscriber's
        // onError.
        if (!userBehavior.isLogin) {
            throw IllegalStateException("this operation requires login first.")
        }
    }

    /**
     * All steps share one transaction, so the local state is never left half cleared. This repeats
     * resetLocal's steps and, in addition, first deletes the quit team's row.
     */
    private fun quitATeam(theTeam: Team, defaultTeam: Team) = userDb.runInTransaction {
        //clear local data
        teamDao.deleteTeam(theTeam)
        teamDao.clear()
        userDb.getVipDao().clear()
        userDb.getTeamDao().markChanged(1)
        // Points the login row at defaultTeam; the flag value 1 is the same one resetLocal passes.
        userDb.getLoginDao().updateTeam(defaultTeam.teamUid, 1)
    }


    /**
     * Clears the current team's cached data and switches the login row to yourTeamId in a single
     * transaction.
     */
    private fun resetLocal(yourTeamId: String) = userDb.runInTransaction {
        //clear data of current team
        teamDao.clear()
        userDb.getVipDao().clear()
        userDb.getTeamDao().markChanged(1)
        userDb.getLoginDao().updateTeam(yourTeamId, 1)
    }

    private fun setupTeam(pair: Pair<List<Team>, TeamDetail>) {
        mIsInTeam = !pair.second.isPersonalAccount
        mIsDefaultTeam = pair.second.isDefaultTeam
        // True only when the list has a team whose teamUid equals the detail's teamUid and that
        // team's isAdmin is true. For example, a detail for "t2" with teams [t1(admin), t2(not
        // admin)] gives false; no matching team also gives false.
        mIsSupervisorInTeam = pair.first.firstOrNull { it.teamUid == pair.second.teamUid }?.isAdmin
                ?: false
        mTeamsAndDetail = pair
    }

    override fun getTeamsAndCurrentTeamDetailObservable(): Observable<Pair<List<Team>, TeamDetail>> {
        // Pairs the n-th team list with the n-th detail; with delayError set to true, an error
        // from one source is held back until both sources finish. Both sources already fall back
        // to the local cache on failure.
        return Observable.zip(getTeams(), getTeamDetail()
                , BiFunction<List<Team>, TeamDetail, Pair<List<Team>, TeamDetail>> { t1, t2 ->
            Pair(t1, t2)
        }, true)
                .map(Function<Pair<List<Team>, TeamDetail>, Pair<List<Team>, TeamDetail>> {
                    // setupTeam runs before the pair reaches the subscriber, so the flag getters
                    // already reflect this pair when it is received.
                    setupTeam(it)
                    it
                })
    }
}
