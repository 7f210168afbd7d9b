package com.common.base.router.callback.listener

/**
 * A screen that reports to a listener whether it is active (shown to the user); the host hands the listener in.
 */
interface ProviderListenerHost {

    fun setListener(listener: ProviderListener?)

    interface ProviderListener {
        fun setActive(active: Boolean)
    }
}
