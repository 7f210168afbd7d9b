/*
 * RxJava error consumer that ignores every throwable it receives, with one shared instance usable
 * for any type argument.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

internal class ErrorIgnorer<in T> : Consumer<Throwable> {
    companion object {
        @JvmField
        val instance = ErrorIgnorer<Any>()
    }

    override fun accept(t: Throwable?) {
        // Errors are deliberately swallowed
    }
}
