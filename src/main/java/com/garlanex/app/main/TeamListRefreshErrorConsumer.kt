/*
 * Error handler for the team-list refresh bus subscription; any error is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object TeamListRefreshErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
