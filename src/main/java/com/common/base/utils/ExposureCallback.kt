package com.common.base.utils

/**
 * Told by an ExposureTracker when an item of its list comes into view or leaves it.
 */
interface ExposureCallback {
    /**
     * @param isVisible the item at position is now at least half in view (true) or has left it (false)
     * @param appearTime true the first time this tracker sees the item in view
     */
    fun onExposure(isVisible: Boolean, position: Int, appearTime: Boolean)
}
