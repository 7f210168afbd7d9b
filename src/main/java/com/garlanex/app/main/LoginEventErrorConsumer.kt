/*
 * Error handler for the login-event bus subscription; any error is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object LoginEventErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }

}
