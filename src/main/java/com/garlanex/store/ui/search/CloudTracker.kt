package com.garlanex.store.ui.search

/** The tracking of the category and tag pages; they share the forward params of the search. */
object CloudTracker {
    @JvmField
    val ForwardTracker = com.garlanex.store.ui.search.ForwardTracker
}
