/*
 * Error handler for the VIP refresh bus subscription; any error is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object VipRefreshErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }

}
