/*
 * Builds the suggestion popup and stores it in the shared reference, then wires page choice: the
 * chosen index goes to changeData, the hotkey selector list scrolls to it and redraws, and the
 * floor adapter refreshes the row at currentPosition. Showing the popup is deferred by posting
 * ShowPopupAtAnchorRunnable to the top selector container, so it runs later on the UI thread and
 * reads the popup from the same reference.
 */
package com.garlanex.store.ui.floor

import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.garlanex.store.R
import com.garlanex.store.ui.search.filter.NewHotkeyPopupWindow

import kotlin.jvm.internal.Ref

internal class InitNewFloatChooserLambda3(
    val newHotkeyPopupWindow: Ref.ObjectRef<NewHotkeyPopupWindow?>,
    val suggestionList: List<SearchSuggestAdapter.SearchSuggestObj>,
    val changeData: (Int) -> Unit,
    val fragment: FloorNewFragment,
    val currentPosition: Int
) : () -> Boolean {
    override fun invoke(): Boolean {
        newHotkeyPopupWindow.element =
            SuggestionPopupWindow(fragment.requireContext(), suggestionList, this)

        newHotkeyPopupWindow.element?.run {
            setPageListener {
                changeData(it)
                fragment.view?.findViewById<RecyclerView>(R.id.rv_new_hotkey_selector)?.smoothScrollToPosition(it)
                fragment.view?.findViewById<RecyclerView>(R.id.rv_new_hotkey_selector)?.adapter?.notifyDataSetChanged()
                fragment.floorAdapter?.notifyItemChanged(currentPosition)
            }
        }

        val top = fragment.requireView().findViewById<LinearLayout>(R.id.ll_top_selector_container)
        // Returns the Boolean from View.post, which reports whether the runnable was queued.
        return top.post(ShowPopupAtAnchorRunnable(this))
    }
}
