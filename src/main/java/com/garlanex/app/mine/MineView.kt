package com.garlanex.app.mine

import com.garlanex.user.data.vip.CheckUserVipStatus
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import com.garlanex.user.db.bean.User
import com.garlanex.user.db.bean.VipInfo

/** What [MinePresenter] hands to the mine page (OldMineFragment). */
interface MineView {
    /** There are unread messages. */
    fun showMessageDot()

    fun onNotLogin()

    fun onGetUser(user: User)

    /** The result of claiming a coupon code. */
    fun onClaimResult(msg: String, success: Boolean)

    /** A checked coupon code: isUseMembership when the code can be claimed now. */
    fun onCheckCode(isUseMembership: Boolean, code: String)

    fun onGetTeamInfo(teams: MutableList<Team>, teamDetail: TeamDetail)

    /** The current team's detail, with the team of the list it belongs to (null when not listed). */
    fun onGetTeamDetail(teamDetail: TeamDetail, team: Team?)

    fun onGetVips(vips: MutableList<VipInfo>)

    fun onGetUserInformation(data: CheckUserVipStatus)
}
