/*
 * Each Throwable it receives is handled only by printing its stack trace.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

internal object ThrowableTraceConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) = t.printStackTrace()
}
