package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

/**
 * An Rx error consumer that discards every Throwable it receives.
 */
internal object ErrorIgnorer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
    }
}
