package com.garlanex.store.utils

/** Callbacks kept under a key; registering a key again replaces its callback. */
object CallbackRegistry {
    private val callbacks = HashMap<String, () -> Unit>()

    @JvmStatic
    fun register(key: String, callback: () -> Unit) {
        synchronized(callbacks) { callbacks[key] = callback }
    }
}
