/*
 * An RxJava Action whose run does nothing when called.
 */
package com.garlanex.app.main

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() = Unit
}
