/*
 * An RxJava error consumer that discards every Throwable, shared through one static instance.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

/**
 * 忽略错误
 */
class IgnoreErrorConsumer<T> : Consumer<Throwable> {
    override fun accept(t: Throwable) = Unit

    companion object {
        @JvmField
        val instance = IgnoreErrorConsumer<Throwable>()
    }
}
