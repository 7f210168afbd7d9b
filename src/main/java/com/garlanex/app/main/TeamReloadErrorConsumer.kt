/*
 * Error handler for the team reload started by TeamReloadConsumer; errors are discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object TeamReloadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
