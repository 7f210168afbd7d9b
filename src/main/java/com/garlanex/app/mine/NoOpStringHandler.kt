/*
 * Accepts a string callback value and discards it, for callers that need a handler.
 */
package com.garlanex.app.mine

internal class NoOpStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
