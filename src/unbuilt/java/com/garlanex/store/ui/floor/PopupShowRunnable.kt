/*
 * Shows the popup above the holder's alpha container when the posted runnable runs, and does
 * nothing if the container or popup is null.
 */
package com.garlanex.store.ui.floor

internal class PopupShowRunnable(private val owner: HotKeyPopupShower, private val hotKeyPopupWindow: HotKeyPopupWindow?) : Runnable {
    override fun run() {
        (owner.parent.holder as HomeFloorsRecyclerAdapter.HotKeyFloorViewHolder).alphaContainer?.apply {
            hotKeyPopupWindow?.showAbove(this)
        }
    }

}
