package com.garlanex.store.ui.search

/**
 * The search pages' tracking: the labels of the filters the user selected travel with the forward
 * params under "filter_labels", so the template click and the created work report them.
 */
object SearchTracker {
    @JvmField
    val ForwardTracker = com.garlanex.store.ui.search.ForwardTracker

    /** Labels are label strings or the Booleans "is_sort" and "is_filter"; an empty map removes them. */
    @JvmStatic
    fun updateFilterLabels(labels: Map<String, Any>) {
        val params = ForwardTracker.getForwardParams()
        if (labels.isEmpty()) params.remove("filter_labels") else params["filter_labels"] = HashMap(labels)
        ForwardTracker.setForwardParams(params)
    }
}
