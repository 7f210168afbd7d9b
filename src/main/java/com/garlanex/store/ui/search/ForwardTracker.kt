package com.garlanex.store.ui.search

/**
 * Where the user came from before opening a template: the page that lists templates sets its
 * forward params (forward_event_id, forward_page_name, forward_module ...) while it is open, and
 * the template click and the work created from it read them. The search tracker adds the search's
 * own params and the selected filter labels.
 */
object ForwardTracker {
    private val forwardParams = LinkedHashMap<String, Any>()

    @JvmStatic
    fun setForwardParams(params: Map<String, Any?>) {
        synchronized(forwardParams) {
            forwardParams.clear()
            params.forEach { (key, value) -> if (value != null) forwardParams[key] = value }
        }
    }

    /** Adds to the params in force; a key given again takes the new value. */
    @JvmStatic
    fun track(params: Map<String, Any?>) {
        synchronized(forwardParams) {
            params.forEach { (key, value) -> if (value != null) forwardParams[key] = value }
        }
    }

    @JvmStatic
    fun report(values: Map<String, Any?>) = track(values)

    @JvmStatic
    fun setEvent(params: Map<String, Any?>) = setForwardParams(params)

    @JvmStatic
    fun clearForwardParams() {
        synchronized(forwardParams) { forwardParams.clear() }
    }

    @JvmStatic
    fun unregisterEvent() = clearForwardParams()

    @JvmStatic
    fun clear() = clearForwardParams()

    /** A copy of the params in force, so a reader may change it freely. */
    @JvmStatic
    fun getForwardParams(): MutableMap<String, Any> = synchronized(forwardParams) { HashMap(forwardParams) }

    @JvmStatic
    fun getParams(): MutableMap<String, Any> = getForwardParams()

    @JvmStatic
    fun getTrackParams(): MutableMap<String, Any> = getForwardParams()
}
