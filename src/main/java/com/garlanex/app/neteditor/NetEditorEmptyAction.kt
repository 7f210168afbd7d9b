/*
 * Shared no-op for places that need a () -> Unit but nothing done.
 */
package com.garlanex.app.neteditor

object NetEditorEmptyAction : () -> Unit {
    override fun invoke() {

    }
}
