package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

// Swallows the error without handling it
internal object ErrorSwallower : Consumer<Throwable> {
    /**
     * Any error, null included, is dropped with no log or rethrow.
     */
    override fun accept(t: Throwable?) {
    }
}
