/*
 * Error handler for updatePreferences in MainPresenter; any error is discarded.
 */
package com.garlanex.app.main

import io.reactivex.functions.Consumer

object UpdatePreferencesErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {

    }
}
