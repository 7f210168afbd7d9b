/*
 * A () -> Unit whose invoke does nothing, for a refresh callback.
 */
package com.garlanex.store.ui.floor

object RefreshHotkeyNoOp : () -> Unit {
    override fun invoke() {}
}
