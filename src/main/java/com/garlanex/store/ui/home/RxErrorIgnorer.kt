/*
 * RxJava error consumer that does nothing with the throwable it gets, with one shared instance
 * that serves any type argument.
 */
package com.garlanex.store.ui.home

import io.reactivex.functions.Consumer

internal class RxErrorIgnorer<in T> : Consumer<Throwable> {
    companion object {
        @JvmField
        val instance = RxErrorIgnorer<Any>()
    }

    override fun accept(t: Throwable?) {
        // Errors are deliberately swallowed
    }
}
