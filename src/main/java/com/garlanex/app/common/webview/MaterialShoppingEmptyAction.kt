/*
 * Singleton callback that takes no action when invoked and returns Unit.
 */
package com.garlanex.app.common.webview

object MaterialShoppingEmptyAction : () -> Unit {
    override fun invoke() {
    }

}
