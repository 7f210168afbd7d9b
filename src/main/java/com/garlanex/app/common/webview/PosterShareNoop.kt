/*
 * A callback that takes no arguments and does nothing when invoked.
 */
package com.garlanex.app.common.webview

object PosterShareNoop : () -> Unit {
    override fun invoke() = Unit
}
