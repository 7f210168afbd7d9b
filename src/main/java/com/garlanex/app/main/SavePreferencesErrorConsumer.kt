/*
 * Error handler for saving preferences; any error it receives is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object SavePreferencesErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {

    }
}
