/*
 * Selects the tab at index when run; an index with no tab does nothing.
 */
package com.garlanex.store.ui.search.filter

import com.common.base.MinSpacingTabLayout

internal class TabSelectRunnable(
    private val layout: MinSpacingTabLayout,
    private val index: Int
) : Runnable {
    override fun run() {
        layout.getTabAt(index)?.select()
    }
}
