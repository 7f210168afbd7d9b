/*
 * Shared no-op RxJava error consumer, for subscriptions whose errors should simply be dropped.
 */
package com.garlanex.work

import io.reactivex.functions.Consumer

class IgnoreErrorConsumer<T> private constructor() : Consumer<Throwable> {

    override fun accept(ignore: Throwable?) {

    }

    companion object {
        @JvmStatic
        val instance: IgnoreErrorConsumer<*> = IgnoreErrorConsumer<Any>()
    }
}
