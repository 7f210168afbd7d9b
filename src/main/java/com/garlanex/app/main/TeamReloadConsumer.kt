/*
 * On each team-list refresh event, reloads the teams and current team detail from the repository
 * through ioMain; the pair goes to TeamsPairConsumer and errors to TeamReloadErrorConsumer.
 */
package com.garlanex.app.main

import com.common.base.utils.RxSchedulers
import com.garlanex.app.event.TeamListRefreshEvent
import com.garlanex.user.data.user.DefaultUserRepo
import io.reactivex.functions.Consumer

object TeamReloadConsumer : Consumer<TeamListRefreshEvent> {
    override fun accept(t: TeamListRefreshEvent?) {
        DefaultUserRepo.getInstance().getTeamsAndCurrentTeamDetailObservable()
                .compose(RxSchedulers.ioMain())
                .subscribe(TeamsPairConsumer, TeamReloadErrorConsumer)
    }

}
