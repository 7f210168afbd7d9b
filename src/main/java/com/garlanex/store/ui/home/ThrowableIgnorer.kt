/*
 * RxJava error consumer that ignores every throwable passed to it, with one shared instance that
 * works for any type argument.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

internal class ThrowableIgnorer<in T> : Consumer<Throwable> {
    companion object {
        @JvmField
        val instance = ThrowableIgnorer<Any>()
    }

    override fun accept(t: Throwable?) {
        // Errors are deliberately swallowed
    }
}
