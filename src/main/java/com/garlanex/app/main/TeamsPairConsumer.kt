/*
 * Receives the reloaded teams and current team detail from TeamReloadConsumer and leaves them
 * unused.
 */
package com.garlanex.app.main

import com.garlanex.user.db.bean.Team
import com.garlanex.user.db.bean.TeamDetail
import io.reactivex.functions.Consumer
import kotlin.Pair

object TeamsPairConsumer : Consumer<Pair<List<Team>, TeamDetail>> {
    override fun accept(pair: Pair<List<Team>, TeamDetail>?) {

    }
}
