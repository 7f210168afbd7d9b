package com.garlanex.core.base

/**
 * A screen whose content can be swapped for a loading, empty or error state.
 */
interface LoadingCapable {
    fun hasShownContent(): Boolean

    fun showContent()

    fun showEmpty(emptyText: String? = null, retryText: String? = null)

    fun showError(errorText: String? = null, retryText: String? = null)

    fun showLoading()
}
