/*
 * Completion callback for saving preferences in MainPresenter; completing does nothing.
 */
package com.garlanex.app.main

import io.reactivex.functions.Action

object EmptyAction : Action {
    @Throws(Exception::class)
    override fun run() {

    }
}
