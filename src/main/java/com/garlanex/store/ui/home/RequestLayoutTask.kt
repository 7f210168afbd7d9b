/*
 * Runnable that asks the view to lay out again; null means no-op.
 */
package com.garlanex.store.ui.home

import android.view.View

internal class RequestLayoutTask(private val view: View?) : Runnable {
    override fun run() {
        view?.requestLayout()
    }
}
