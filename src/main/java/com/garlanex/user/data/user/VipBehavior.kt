/*
 * Declares the VIP queries a repository must offer. It exposes synchronous snapshots of the user's
 * VIP records and package list, plus RxJava Observables for team seats, upgrade and append-member
 * packages, VIP status and authorities.
 */
package com.garlanex.user.data.user

import com.garlanex.user.data.vip.AppendMemberPackageModel
import com.garlanex.user.data.vip.AuthoritiesModel
import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.data.vip.SuperVipUpgradePackagesModel
import com.garlanex.user.data.vip.TeamVipSeatsModel
import com.garlanex.user.data.vip.TeamVipUpgradePackagesModel
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.db.bean.VipInfo

import io.reactivex.Observable

interface VipBehavior {

    /**
     * Nullable, so callers must handle the case where no single highest VIP is available.
     */
    val highestUserVip: VipInfo?

    val userVips: List<VipInfo>

    /**
     * Stream form of the package list; vipPackages below is the nullable synchronous form of the
     * same model type.
     */
    val allVipPackagesObservable: Observable<VipPackagesModel>

    val vipPackages: VipPackagesModel?

    /**
     * @param teamId the id of team
     */
    fun getTeamVipSeats(teamId: Int): Observable<TeamVipSeatsModel>

    /**
     * withAuth defaults to false when omitted; userId and checkTeam must always be passed.
     */
    fun getUserVipStatus(
        userId: String,
        checkTeam: Boolean,
        withAuth: Boolean = false
    ): Observable<CheckUserVipStatus>

    /**
     * @param teamId the id of team
     */
    fun getTeamVipUpgradePackages(teamId: Int, seatCount: Int): Observable<TeamVipUpgradePackagesModel>

    /**
     * @param teamId the id of team
     * @param seatCount the count of real use seat
     */
    fun getAppendTeamMemberPackage(
        teamId: Int,
        seatCount: Int
    ): Observable<AppendMemberPackageModel>

    fun getSuperVipUpgradePackages(): Observable<SuperVipUpgradePackagesModel>

    /**
     * Stream form of userVips, emitting the whole list at once.
     */
    fun getUserVipsObservable(): Observable<List<VipInfo>>

    fun getUserAuthoritiesObservable(): Observable<AuthoritiesModel>

}
