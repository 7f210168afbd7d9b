/*
 * Error handler for the team-change bus subscription; it discards every error it gets.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object ChangeTeamErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
