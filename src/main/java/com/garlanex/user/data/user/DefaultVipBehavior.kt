/*
 * Implements VipBehavior by calling VipService for VIP packages, user VIPs, authorities and
 * status, and keeps the latest results in memory fields that synchronous getters read back.
 * Methods that return streams store their result in a field inside map. The matching getters
 * (vipPackages, userVips, highestUserVip) therefore see data only after a caller has subscribed
 * and a value has arrived. User VIPs are also written to VipDao, which supplies the list when the
 * network call fails. Methods that need a logged-in user either return an empty or default stream,
 * or throw through checkLogin before building any request.
 */
package com.garlanex.user.data.user

import com.garlanex.user.data.vip.AppendMemberPackageModel
import com.garlanex.user.data.vip.Auth
import com.garlanex.user.data.vip.AuthoritiesModel
import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.data.vip.SuperVipUpgradePackagesModel
import com.garlanex.user.data.vip.TeamAuth
import com.garlanex.user.data.vip.TeamVipSeatsModel
import com.garlanex.user.data.vip.TeamVipUpgradePackagesModel
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.data.vip.VipService
import com.garlanex.user.db.UserDb
import com.garlanex.user.db.VipDao
import com.garlanex.user.db.bean.LoginModel
import com.garlanex.user.db.bean.VipInfo
import io.reactivex.Observable

class DefaultVipBehavior(
    private val userBehavior: UserBehavior,
    private val userDb: UserDb,
    private val vipService: VipService
) : VipBehavior {

    /**
     * Fetched once at construction; used both to persist fetched VIPs and to read them back when
     * the network call fails.
     */
    private val vipDao: VipDao = userDb.getVipDao()
    /**
     * Stays null until getUserVipsObservable receives a network result; the DAO fallback path
     * never fills it.
     */
    private var cachedUserVips: List<VipInfo>? = null
    private var vipPackagesModel: VipPackagesModel? = null
    /**
     * Holds the last successful status from getUserVipStatus, which is returned to any later call
     * that does not force a refresh.
     */
    private var mCheckUserVipStatus: CheckUserVipStatus? = null


    /**
     * When logged out this is an empty stream that completes without emitting, so vipPackages
     * keeps its previous value. Each read of this property builds a new request chain.
     */
    override val allVipPackagesObservable: Observable<VipPackagesModel> get() {
        return if (!userBehavior.isLogin) {
            Observable.empty()
        } else vipService.getVipPackages(106)
            .map {
                // Side effect that makes the packages readable later through vipPackages.
                vipPackagesModel = it
                it
            }
    }

    override fun getAppendTeamMemberPackage(
        teamId: Int,
        from_authorities: Int
    ): Observable<AppendMemberPackageModel> {
        // Throws before any request is built, so a logged-out caller gets an exception at call
        // time rather than an error inside the stream; it also guards the loginUid!! below.
        checkLogin()
        return vipService.getAppendTeamMemberPackage(
            userBehavior.loginUid!!,
            teamId,
            "1",
            from_authorities
        )
    }

    /**
     * Null until allVipPackagesObservable has been subscribed and has emitted once.
     */
    override val vipPackages get() = vipPackagesModel


    override fun getUserVipsObservable(): Observable<List<VipInfo>> {
        // When logged out this returns an empty stream. Any upstream error, including one thrown
        // by insertVips, switches to the stored DAO list. That fallback source is obtained when
        // the chain is assembled, because Kotlin evaluates the argument to onErrorResumeNext at
        // that point.
        return if (!userBehavior.isLogin) {
            Observable.empty()
        } else vipService.getUserVips(userBehavior.loginUid!!)
            .map {
                // Persists the fresh list before caching it in memory, so the DAO holds the latest
                // network result for the error fallback.
                vipDao.insertVips(it)
                cachedUserVips = it
                it
            }.onErrorResumeNext(vipDao.vips.toObservable())
    }

    override val userVips: List<VipInfo> get() {
        return cachedUserVips ?: emptyList()
    }

    override val highestUserVip: VipInfo? get() {
        // An empty cache returns null at once, without scanning.
        if (userVips.isEmpty()) return null
        var highest: VipInfo? = null
        // Aliases are checked from the highest rank down; the first match wins.
        var index = 1
        // Steps index from 1 to 11, and each step tests one alias only while nothing has been
        // found. Example: with entries aliased super and person, step 5 picks super and steps 6 to
        // 11 leave it unchanged. If several entries share an alias, the first in list order is
        // kept.
        do {
            val vips = userVips
            when (index) {
                1 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "business" }
                    }
                }
                2 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "multi_super" }
                    }
                }
                3 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "merchant" }
                    }
                }
                4 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "busi" }
                    }
                }
                5 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "super" }
                    }
                }
                6 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "multi_senior" }
                    }
                }
                7 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "person" }
                    }
                }
                8 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "senior" }
                    }
                }
                9 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "maka" }
                    }
                }
                10 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "video" }
                    }
                }
                11 -> {
                    if (highest == null) {
                        highest = vips.firstOrNull { vipInfo -> vipInfo.alias == "poster" }
                    }
                }
            }
            index++
        } while (index <= 11)
        // Null when no entry carries any of the eleven aliases, even if the list is not empty.
        return highest
    }

    override fun getTeamVipSeats(teamId: Int): Observable<TeamVipSeatsModel> {
        // Passes straight through to the service, with no login check.
        return vipService.getTeamVipSeats(teamId)
    }

    override fun getTeamVipUpgradePackages(
        teamId: Int,
        from_authorities: Int
    ): Observable<TeamVipUpgradePackagesModel> {
        // Same synchronous login guard as getAppendTeamMemberPackage.
        checkLogin()
        return vipService.getTeamVipUpgradePackages(
            userBehavior.loginUid!!,
            teamId,
            "1",
            from_authorities,
            106
        )
    }

    override fun getSuperVipUpgradePackages(): Observable<SuperVipUpgradePackagesModel> {
        return vipService.getSuperVipUpgradePackages(106)
    }

    override fun getUserAuthoritiesObservable(): Observable<AuthoritiesModel> {
        return if (!userBehavior.isLogin) {
            // When logged out this emits one default model built from no-argument Auth and
            // TeamAuth, where the other methods return an empty stream.
            Observable.just(AuthoritiesModel(Auth(), TeamAuth()))
        } else {
            // Waits for the account login to resolve, then sends both the current loginUid and the
            // account's uid; loginUid!! is read when the login emits, not when this method runs.
            userBehavior.accountLoginSingle
                .flatMapObservable { login: LoginModel ->
                    vipService.getUserAuthorities(
                        userBehavior.loginUid!!,
                        login.uid
                    )
                }
        }
    }

    override fun getUserVipStatus(
        uid: String,
        from_authorities: Boolean,
        forceRefresh: Boolean
    ): Observable<CheckUserVipStatus> {
        val cachedStatus = mCheckUserVipStatus
        // Serves the cached status whenever one exists and forceRefresh is false, without checking
        // uid or from_authorities.
        return if (cachedStatus != null && !forceRefresh) {
            Observable.just(cachedStatus)
        } else {
            vipService.checkUserVipStatus(uid, from_authorities).map {
                // Only a successful emission replaces the cache; an error leaves the previous
                // value in place.
                mCheckUserVipStatus = it
                it
            }
        }
    }

    private fun checkLogin() {
        if (!userBehavior.isLogin) {
            throw IllegalStateException("this operation requires login first.")
        }
    }
}
