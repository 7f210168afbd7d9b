package com.garlanex.app.main

import io.reactivex.functions.Consumer

/**
 * Drops the error; having any handler keeps Rx from reporting it unhandled.
 */
object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }

}
