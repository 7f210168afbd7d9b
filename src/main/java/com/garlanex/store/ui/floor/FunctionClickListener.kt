/*
 * Adapts a Kotlin function to View.OnClickListener and runs it on every click.
 */
package com.garlanex.store.ui.floor

import android.view.View

internal class FunctionClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
