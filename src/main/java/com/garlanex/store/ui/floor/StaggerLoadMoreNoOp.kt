/*
 * A () -> Unit whose invoke does nothing, for a stagger load-more callback.
 */
package com.garlanex.store.ui.floor

object StaggerLoadMoreNoOp : () -> Unit {
    override fun invoke() {}
}
