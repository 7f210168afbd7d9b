/*
 * A zero-argument function that does nothing and returns Unit.
 */
package com.garlanex.app.main

internal object OldTabSelectNoOp : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() = Unit
}
