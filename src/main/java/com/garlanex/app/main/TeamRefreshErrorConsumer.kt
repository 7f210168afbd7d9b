/*
 * Error handler for the team refresh bus subscription; any error is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object TeamRefreshErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }

}
