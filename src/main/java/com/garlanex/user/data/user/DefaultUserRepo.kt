/*
 * Exposes user, team and VIP data through one repository object that is shared as a lazily created
 * singleton. Most calls pass straight through to three behavior objects, all built over the same
 * UserDb. The VIP and team behaviors also receive the user behavior, so they work against the same
 * login state. A few endpoints go directly to UserService, guarded by isLogin where an account id
 * is needed. getVipEntrance combines login state, team membership and the stored VIP list into the
 * entry that callers display.
 */
package com.garlanex.user.data.user

import com.garlanex.core.app.AppContextHolder
import com.garlanex.user.data.team.MemberDetail
import com.garlanex.user.data.team.MemberRole
import com.garlanex.user.data.team.MembersModel
import com.garlanex.user.data.team.TeamFormStatus
import com.garlanex.user.data.team.TeamInfoModel
import com.garlanex.user.data.team.TeamInvitationCode
import com.garlanex.user.data.team.TeamService
import com.garlanex.user.data.vip.AppendMemberPackageModel
import com.garlanex.user.data.vip.AuthoritiesModel
import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.data.vip.SuperVipUpgradePackagesModel
import com.garlanex.user.data.vip.TeamVipSeatsModel
import com.garlanex.user.data.vip.TeamVipUpgradePackagesModel
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.data.vip.VipService
import com.garlanex.user.db.UserDb
import com.garlanex.user.db.bean.LocalPreferences
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.VipInfo

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Completable

import kotlin.jvm.JvmStatic

/**
 * User and team data related repository
 */
class DefaultUserRepo private constructor(
    private val userDb: UserDb,
    private val userService: UserService,
    private val teamService: TeamService,
    private val vipService: VipService
) : UserRepo {


    /**
     * Built first because the VIP and team behaviors take it as a constructor argument; Kotlin
     * runs property initializers in declaration order, so moving it below them would pass null.
     */
    private val userBehavior: UserBehavior = DefaultUserBehavior(userDb, userService)
    /**
     * Receives the same userBehavior and userDb as teamBehavior, so VIP lookups see the same
     * logged-in account and local store as team lookups.
     */
    private val vipBehavior: VipBehavior =
        DefaultVipBehavior(userBehavior, userDb, vipService)
    /**
     * Team operations are routed through this object; it shares userBehavior so membership checks
     * follow the current login.
     */
    private val teamBehavior: TeamBehavior =
        DefaultTeamBehavior(userBehavior, userDb, teamService)
    private var firstIndustry: String = ""
    private var secondIndustry: String = ""

    /**
     * Login data comes from userBehavior as a Single, so subscribers get exactly one value or an
     * error.
     */
    override val accountLoginSingle: Single<LoginModel>
        get() = userBehavior.accountLoginSingle

    /**
     * Synchronous and nullable, so the result may be null; preferencesSingle below delivers
     * preferences asynchronously instead.
     */
    override fun getPreferences(): LocalPreferences? {
        return userBehavior.getPreferences()
    }

    override val preferencesSingle: Single<LocalPreferences>
        get() = userBehavior.preferencesSingle

    /**
     * Returns a Completable, so it signals only success or failure and carries no saved value
     * back.
     */
    override fun savePreferences(localPreferences: LocalPreferences): Completable {
        return userBehavior.savePreferences(localPreferences)
    }


    /**
     * Pagination and keyword filtering are handled by teamBehavior; keyword may be null.
     */
    override fun getPendingApprovalMembers(teamId: Int, page: Int, keyword: String?): Observable<MembersModel> {
        return teamBehavior.getPendingApprovalMembers(teamId, page, keyword)
    }

    override fun deletePendingApprovalMember(yourAccountId: String): Observable<Any> {
        return teamBehavior.deletePendingApprovalMember(yourAccountId)
    }

    override fun approveMember(yourAccountId: String, teamVipId: Int): Observable<Any> {
        return teamBehavior.approveMember(yourAccountId, teamVipId)
    }

    override fun getToken(): String? {
        return userBehavior.getToken()
    }

    override fun getUserAuthoritiesObservable(): Observable<AuthoritiesModel> {
        return vipBehavior.getUserAuthoritiesObservable()
    }

    override fun checkFormStatus(): Observable<TeamFormStatus> {
        return teamBehavior.checkFormStatus()
    }

    override fun uploadForms(submit: String): Observable<Any> {
        return teamBehavior.uploadForms(submit)
    }

    override fun getAllRoles(): Observable<List<MemberRole>> {
        return teamBehavior.getAllRoles()
    }

    override fun updateRole(yourAccountId: String, teamVipId: Int): Observable<Any> {
        return teamBehavior.updateRole(yourAccountId, teamVipId)
    }

    /**
     * Batch counterpart of updateRole, applying one teamVipId to every uid in the list.
     */
    override fun updateRoles(teamVipId: Int, uids: List<String>): Observable<Any> {
        return teamBehavior.updateRoles(teamVipId, uids)
    }

    override fun getAccountMemberInfo(): Observable<MemberDetail> {
        return teamBehavior.getAccountMemberInfo()
    }

    /**
     * Answers synchronously; getVipEntrance relies on this to choose the team branch without
     * subscribing.
     */
    override fun isInTeam(): Boolean {
        return teamBehavior.isInTeam()
    }

    /**
     * Synchronous like isInTeam; in getVipEntrance it separates supervisors, who see their highest
     * VIP, from other team members.
     */
    override fun isSupervisorInTeam(): Boolean {
        return teamBehavior.isSupervisorInTeam()
    }

    override fun isDefaultTeam(): Boolean {
        return teamBehavior.isDefaultTeam()
    }

    /**
     * Unlike the other team checks, this one is asynchronous and delivers its answer through an
     * Observable.
     */
    override fun isAdminInTeam(): Observable<Boolean> {
        return teamBehavior.isAdminInTeam()
    }

    override fun updateTeamInfo(logo: String, name: String): Observable<TeamInfoModel> {
        return teamBehavior.updateTeamInfo(logo, name)
    }

    override fun generateInvitationCode(): Observable<TeamInvitationCode> {
        return teamBehavior.generateInvitationCode()
    }

    override fun createTeam(logo: String, name: String): Observable<TeamInfoModel> {
        return teamBehavior.createTeam(logo, name)
    }

    override fun changeToTeam(yourTeamId: String): Observable<Any> {
        return teamBehavior.changeToTeam(yourTeamId)
    }

    /**
     * Takes the team being left and a default team, and passes both to teamBehavior.
     */
    override fun quitTeam(theTeam: Team, defaultTeam: Team): Observable<Any> {
        return teamBehavior.quitTeam(theTeam, defaultTeam)
    }

    /**
     * Synchronous variant that may return null; the Observable variant below returns the same pair
     * type asynchronously.
     */
    override fun getTeamsAndCurrentTeamDetail(): Pair<List<Team>, TeamDetail>? {
        return teamBehavior.getTeamsAndCurrentTeamDetail()
    }

    override fun getTeamsAndCurrentTeamDetailObservable(): Observable<Pair<List<Team>, TeamDetail>> =
        teamBehavior.getTeamsAndCurrentTeamDetailObservable()

    override fun getTeams(): Observable<List<Team>> {
        return teamBehavior.getTeams()
    }

    override fun getTeamDetail(): Observable<TeamDetail> {
        return teamBehavior.getTeamDetail()
    }

    override fun getMemberInfo(yourAccountId: String): Observable<MemberDetail> {
        return teamBehavior.getMemberInfo(yourAccountId)
    }

    override fun updateMemberInfo(yourAccountId: String, remark: String): Observable<Any> {
        return teamBehavior.updateMemberInfo(yourAccountId, remark)
    }

    override fun deleteMember(yourAccountId: String): Observable<Any> {
        return teamBehavior.deleteMember(yourAccountId)
    }

    override fun deleteMembers(yourAccountIds: List<String>): Observable<Any> {
        return teamBehavior.deleteMembers(yourAccountIds)
    }

    override fun getMembers(page: Int, teamVipId: Int, keyword: String?): Observable<MembersModel> {
        return teamBehavior.getMembers(page, teamVipId, keyword)
    }

    override val accountUid: String? get() {
        return userBehavior.accountUid
    }

    override fun getAccountUserObservable(): Observable<User> {
        return userBehavior.getAccountUserObservable()
    }

    override val loginUid: String? get() {
        return userBehavior.loginUid
    }

    override fun getLoginSingle(): Single<LoginModel> {
        return userBehavior.getLoginSingle()
    }

    override val loginUserObservable: Observable<User> get() {
        return userBehavior.loginUserObservable
    }

    override val loginUser: User?
        get() = userBehavior.loginUser
    /**
     * May be null when no VIP can be resolved; highestVipInfo below turns that null into an
     * exception.
     */
    override val highestUserVip: VipInfo?
        get() = vipBehavior.highestUserVip
    /**
     * Non-null list that getVipEntrance reads once per call; an empty list means the account has
     * no paid membership.
     */
    override val userVips: List<VipInfo>
        get() = vipBehavior.userVips
    override fun getUserVipsObservable(): Observable<List<VipInfo>> =
        vipBehavior.getUserVipsObservable()

    override fun getUserVipStatus(
        uid: String,
        firstFlag: Boolean,
        secondFlag: Boolean
    ): Observable<CheckUserVipStatus> {
        return vipBehavior.getUserVipStatus(uid, firstFlag, secondFlag)
    }

    override fun getSuperVipUpgradePackages(): Observable<SuperVipUpgradePackagesModel> {
        return vipBehavior.getSuperVipUpgradePackages()
    }

    override fun getTeamVipUpgradePackages(
        vipId: Int,
        endDateTimestamp: Int
    ): Observable<TeamVipUpgradePackagesModel> {
        return vipBehavior.getTeamVipUpgradePackages(vipId, endDateTimestamp)
    }

    override fun getTeamVipSeats(assignVipId: Int): Observable<TeamVipSeatsModel> {
        return vipBehavior.getTeamVipSeats(assignVipId)
    }

    override fun getAppendTeamMemberPackage(
        assignVipId: Int,
        endDateTimestamp: Int
    ): Observable<AppendMemberPackageModel> {
        return vipBehavior.getAppendTeamMemberPackage(assignVipId, endDateTimestamp)
    }

    /**
     * Gate for the direct service calls below; those calls use loginUid only after this is true.
     */
    override val isLogin: Boolean
        get() = userBehavior.isLogin

    //查不到最高会员时抛出异常
    private val highestVipInfo: VipInfo
        get() = highestUserVip
            ?: throw IllegalStateException("查不到会员，如果getUserVips()为空请不要调用本方法，或者是会员信息发生了变化，getUserVips()里包含了未定义过的会员")

    /**
     * Nullable package catalogue; getVipEntrance reads its trial flags and treats a null catalogue
     * as no trial available.
     */
    override val vipPackages: VipPackagesModel?
        get() = vipBehavior.vipPackages

    /**
     * Calls the service directly and maps the response down to the nested
     * advertisements.weChatQrCode, so subscribers never see the rest of the payload.
     */
    override fun getCustomerServiceCodeUrl(): Observable<CustomerServiceCodeUrlModel.WeChatQrCode> {
        return userService.getCustomerServiceCodeUrl().map {
            it.advertisements.weChatQrCode
        }
    }

    override val allVipPackagesObservable: Observable<VipPackagesModel>
        get() = vipBehavior.allVipPackagesObservable


    /**
     * Goes straight to the service without a behavior object; the result maps each key string to a
     * list of strings.
     */
    override fun getAllCities(): Observable<Map<String, List<String>>> {
        return userService.getCities()
    }



    override fun login(loginRequest: LoginRequest): Observable<LoginModel> {
        return userBehavior.login(loginRequest)
    }

    override fun logout(flag: Boolean): Observable<Any> {
        return userBehavior.logout(flag)
    }

    override fun getUserProfile(): Observable<UserModel.Profile> {
        return userBehavior.getUserProfile()
    }

    override fun updateProfile(updateUserBuilder: UpdateUserBuilder): Observable<User> {
        return userBehavior.updateProfile(updateUserBuilder)
    }

    /**
     * Direct service call; type and mobile are forwarded unchanged.
     */
    override fun sendVerificationCode(type: String, mobile: String): Observable<Any> {
        return userService.getVerifyCode(type, mobile)
    }

    /**
     * When logged out, the empty Observable completes without emitting, so subscribers get
     * onComplete but never onNext.
     */
    override fun bindPhone(phone: String, code: String, password: String): Observable<Any> {
        return if (!isLogin) {
            Observable.empty()
        } else userService.bindPhone(loginUid!!, phone, code, password)
    }

    /**
     * When logged out, this emits a single false instead of completing empty, so callers always
     * receive a value; otherwise it emits the response's status.
     */
    override fun checkStationLetter(): Observable<Boolean> {
        return if (!isLogin) {
            Observable.just(false)
        } else userService.checkStationLetter(loginUid!!).map {
            it.status
        }
    }

    /**
     * Like bindPhone, completes without emitting when logged out; otherwise sends both loginUid
     * and the token.
     */
    override fun verifyUserInfoInCriticalPath(): Observable<Any> {
        if (!isLogin) {
            return Observable.empty()
        }
        return userService.verifyUserInfoInCriticalPath(
            loginUid!!,
            getToken()!!
        )
    }

    /**
     * Picks the VIP entry to show. Logged out gives a plain no-VIP entry. Team mode applies only
     * when both the caller flag and isInTeam are true. Otherwise the result depends on whether the
     * VIP list is empty. Example: logged in, isInTeamGroup true, in a team, not a supervisor,
     * aliases ["senior","multi_senior"] gives no multi_super, finds multi_senior, and returns
     * createTeamSenior with that entry's endDate.
     */
    override fun getVipEntrance(isNewVip: Boolean, isInTeamGroup: Boolean): VipEntrance {
        if (!isLogin) {
            //未登录显示为普通会员
            return createNoVip(true, isNewVip)
        }
        // Read once so that every branch below checks the same snapshot of VIP records.
        val vips = userVips
        if (isInTeamGroup && isInTeam()) {
            //团队
            return if (vips.isEmpty()) {
                //未开通付费会员
                createTeamNoVip()
            } else if (isSupervisorInTeam()) {
                // runCatching absorbs the IllegalStateException thrown by highestVipInfo when no
                // highest VIP resolves, and routes it to getOrElse. Each known alias maps to its
                // own factory with an expiry label. Unknown aliases go to createOthers with the
                // VIP's customer name and alias.
                runCatching { highestVipInfo }.map {
                    when (it.alias) {
                        "multi_senior" -> createTeamSenior("有效期至：${it.endDate}")
                        "business" -> createBusiness("有效期至：${it.endDate}")
                        "person" -> createPerson("有效期至：${it.endDate}")
                        "senior" -> createSenior("有效期至：${it.endDate}")
                        "merchant" -> createMerchant("有效期至：${it.endDate}")
                        "busi" -> createBusi("有效期至：${it.endDate}")
                        "multi_super" -> createTeamSuper("有效期至：${it.endDate}")
                        "super" -> createSuper("有效期至：${it.endDate}")
                        else -> createOthers(
                            "我的${it.customerVipName}",
                            it.alias,
                            "有效期至：${it.endDate}"
                        )
                    }
                }.getOrElse {
                    // Used when no highest VIP could be resolved even though the list was
                    // non-empty; the supervisor then sees the team no-VIP entry.
                    createTeamNoVip()
                }
            } else {
                //团队-非团队管理员
                if (vips.stream()
                        .anyMatch { v: VipInfo -> "multi_super" == v.alias }
                ) {
                    // multi_super is checked before multi_senior, so a member holding both gets
                    // the super entry. anyMatch has just confirmed a match, so findFirst has a
                    // value for get().
                    createTeamSuper(
                        "有效期至：${vips.stream()
                            .filter { v: VipInfo -> "multi_super" == v.alias }
                            .findFirst().get().endDate}"
                    )
                } else {
                    // Reached only when no multi_super record exists; membership aliases other
                    // than the two team ones are ignored for non-supervisors.
                    if (vips.stream()
                            .anyMatch { v: VipInfo -> "multi_senior" == v.alias }
                    ) {
                        createTeamSenior(
                            "有效期至：${vips.stream()
                                .filter { v: VipInfo -> "multi_senior" == v.alias }
                                .findFirst().get().endDate}"
                        )
                    } else {
                        // A non-supervisor whose VIPs include neither team alias gets the team
                        // no-VIP entry, even when personal VIPs exist.
                        createTeamNoVip()
                    }
                }
            }
        } else if (vips.isEmpty()) {
            //未开通任何会员
            return if (isNewVip) {
                // For new VIP mode, the trial offer follows merchantVip.canTrial; a null catalogue
                // or tier gives false.
                createNoVip(
                    vipPackages?.merchantVip?.canTrial ?: false,
                    isNewVip
                )
            } else {
                // Otherwise the trial offer follows seniorVip.canTrial, with the same
                // null-to-false rule.
                createNoVip(
                    vipPackages?.seniorVip?.canTrial ?: false,
                    isNewVip
                )
            }
        } else {
            // Same alias mapping as the supervisor branch, but a failed highest-VIP lookup falls
            // back to a plain no-VIP entry instead of the team one.
            return runCatching { highestVipInfo }
                .map {
                    when (it.alias) {
                        "multi_senior" -> createTeamSenior("有效期至：${it.endDate}")
                        "business" -> createBusiness("有效期至：${it.endDate}")
                        "person" -> createPerson("有效期至：${it.endDate}")
                        "senior" -> createSenior("有效期至：${it.endDate}")
                        "merchant" -> createMerchant("有效期至：${it.endDate}")
                        "busi" -> createBusi("有效期至：${it.endDate}")
                        "multi_super" -> createTeamSuper("有效期至：${it.endDate}")
                        "super" -> createSuper("有效期至：${it.endDate}")
                        else -> createOthers(
                            "我的${it.customerVipName}",
                            it.alias,
                            "有效期至：${it.endDate}"
                        )
                    }
                }
                .getOrElse {
                    // Unlike the empty-list branch, this fallback passes true for the trial flag
                    // without consulting vipPackages.
                    createNoVip(
                        true,
                        isNewVip
                    )
                }
        }
    }

    /**
     * Direct service call that bypasses the behavior objects.
     */
    override fun getAllCompanySizes(): Observable<CompanySizesModel> {
        return userService.getCompanySizes()
    }

    /**
     * Stored through userBehavior; getAuditStatus reads it back and may return null.
     */
    override fun setAuditStatus(auditStatus: String) {
        userBehavior.setAuditStatus(auditStatus)
    }

    override fun getAuditStatus(): String? {
        return userBehavior.getAuditStatus()
    }

    /**
     * Unlike savePreferences, this returns an Observable<Any> rather than a Completable.
     */
    override fun updatePreferences(localPreferences: LocalPreferences): Observable<Any> {
        return userBehavior.updatePreferences(localPreferences)
    }


    /**
     * Holds the one shared repository; getInstance is the only way to build it because the
     * constructor is private.
     */
    companion object {
        /**
         * Volatile makes the instance written inside the synchronized block visible to threads
         * that read it on the unlocked first check.
         */
        @Volatile
        private var instance: DefaultUserRepo? = null


        @JvmStatic
        fun getInstance(): UserRepo {
            // First check skips locking once the instance exists.
            if (instance == null) {
                synchronized(DefaultUserRepo::class) {
                    // Second check inside the lock stops two threads that both passed the first
                    // check from each building an instance.
                    if (instance == null) {
                        // Every dependency comes from AppContextHolder, so that holder's context
                        // and services must be available before the first call.
                        instance = DefaultUserRepo(
                            UserDb.getDatabase(AppContextHolder.getContext()),
                            AppContextHolder.getService<UserService>(
                                UserService::class.java
                            ),
                            AppContextHolder.getService<TeamService>(
                                TeamService::class.java
                            ),
                            AppContextHolder.getService<VipService>(
                                VipService::class.java
                            )
                        )
                    }
                }
            }
            // Non-null here because the block above either found an existing instance or assigned
            // a new one.
            return instance!!
        }
    }
}
