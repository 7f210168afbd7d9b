/*
 * Shared no-op RxJava consumer that receives Long values and discards each one unused.
 */
package com.garlanex.work

import io.reactivex.functions.Consumer

class IgnoreLongConsumer<T> private constructor() : Consumer<Long> {

    override fun accept(ignore: Long?) {
    }

    companion object {
        @JvmStatic
        public val instance: IgnoreLongConsumer<*> = IgnoreLongConsumer<Any>()
    }
}
