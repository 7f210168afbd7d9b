/*
 * Shared no-op RxJava consumer that swallows any Throwable, the same in behavior as
 * IgnoreErrorConsumer.
 */
package com.garlanex.work

import io.reactivex.functions.Consumer

class IgnoreThrowableConsumer<T> private constructor() : Consumer<Throwable> {

    override fun accept(ignore: Throwable?) {
    }

    companion object {
        @JvmStatic
        val instance: IgnoreThrowableConsumer<*> = IgnoreThrowableConsumer<Any>()
    }
}
