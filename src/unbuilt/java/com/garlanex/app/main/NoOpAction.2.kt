package com.garlanex.app.main

import io.reactivex.functions.Action

/**
 * Action that does nothing, for callers that require a completion callback.
 */
object NoOpAction : Action {
    override fun run() {

    }
}
