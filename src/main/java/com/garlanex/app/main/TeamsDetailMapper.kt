/*
 * Ignores the VIP packages model it receives and switches the stream to the list of teams paired
 * with the current team detail, which is the final value syncUserVips passes to its observer.
 */
package com.garlanex.app.main

import com.garlanex.user.data.user.DefaultUserRepo
import com.garlanex.user.data.vip.VipPackagesModel
import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlin.Pair

object TeamsDetailMapper : Function<VipPackagesModel, ObservableSource<out Pair<List<Team>, TeamDetail>>> {
    override fun apply(packages: VipPackagesModel): ObservableSource<out Pair<List<Team>, TeamDetail>> {
        return DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetailObservable()
    }
}
