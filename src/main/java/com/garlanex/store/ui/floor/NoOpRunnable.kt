package com.garlanex.store.ui.floor

/**
 * A shared Runnable whose run method does nothing.
 */
internal object NoOpRunnable : Runnable {
    override fun run() {}
}
