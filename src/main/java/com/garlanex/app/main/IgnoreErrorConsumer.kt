/*
 * Rx consumer that receives any Throwable and silently discards it.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer :Consumer<Throwable>{
    override fun accept(throwable: Throwable) {

    }
}
