/*
 * Runs after being posted by InitNewFloatChooserLambda3 and shows the popup from the shared
 * reference above the top selector container. It does nothing while that reference holds no popup.
 */
package com.garlanex.store.ui.floor

import android.widget.LinearLayout

import com.garlanex.store.R
import com.garlanex.store.ui.search.filter.NewHotkeyPopupWindow

internal class ShowPopupAtAnchorRunnable(
    private val parent: InitNewFloatChooserLambda3
) : Runnable {
    override fun run() {
        val popup = parent.newHotkeyPopupWindow.element as? NewHotkeyPopupWindow
        if (popup != null) {
            val top = parent.fragment.requireView().findViewById<LinearLayout>(R.id.ll_top_selector_container)
            popup.showAbove(top)
        }
    }
}
