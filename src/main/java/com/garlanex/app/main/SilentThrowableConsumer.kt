/*
 * Accepts each Throwable and discards it without printing or rethrowing.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

internal object SilentThrowableConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = Unit
}
