/*
 * Handles a page choice: changeData gets the index, the hotkey selector list scrolls smoothly to
 * it, and the floor row at currentPosition refreshes.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView

import com.garlanex.store.R

internal class InitNewFloatChooserLambda4(
    private val changeData: (Int) -> Unit,
    private val fragment: FloorNewFragment,
    private val currentPosition: Int
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        changeData(it)
        fragment.requireView().findViewById<RecyclerView>(R.id.rv_new_hotkey_selector)
            .smoothScrollToPosition(it)
        fragment.floorAdapter?.notifyItemChanged(currentPosition)
    }
}
