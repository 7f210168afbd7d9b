/*
 * Supplies one shared RxJava error consumer that swallows every Throwable passed to it and does
 * nothing.
 */
package com.garlanex.app.mine

import io.reactivex.functions.Consumer

internal class IgnoreErrorConsumer<T> private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // 忽略异常
    }

    companion object {
        val instance = IgnoreErrorConsumer<Any>()
    }
}
