/*
 * Swaps the fragment from the old hotkey selector to the new one, makes the top container
 * background transparent, and then sets up the chooser at index.
 */
package com.garlanex.store.ui.floor

import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.garlanex.store.R

internal class SwitchHotkeySelectorRunnable(
    private val index: Int,
    private val fragment: FloorNewFragment
) : Runnable {
    override fun run() {
        // Each step runs inside runCatching, so an exception, such as requireView failing when the
        // fragment has no view, is swallowed and the remaining steps are skipped.
        kotlin.runCatching {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_old_hotkey_selector).visibility = View.GONE
            fragment.requireView().findViewById<ConstraintLayout>(R.id.ll_new_hotkey_selector).visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_top_selector_container)
                .setBackgroundColor(0)
            fragment.initHotKeyChooser(index)
        }
    }
}
