/*
 * Result handler for preference updates in MainPresenter; every result is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object IgnoreResultConsumer : Consumer<Any> {
    override fun accept(any: Any?) {

    }
}
