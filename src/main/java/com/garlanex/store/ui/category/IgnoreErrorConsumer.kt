/*
 * An RxJava error consumer that discards every Throwable it receives.
 */
package com.garlanex.store.ui.category

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }

}
