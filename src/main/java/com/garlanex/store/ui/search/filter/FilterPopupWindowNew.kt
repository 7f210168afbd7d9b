/*
 * Works like FilterPopupWindow but adds a second display mode chosen by showType. With showType 1,
 * only filters[0] is shown, through FilterRecyclerAdapterLess, and any pick closes the popup. Any
 * other value lists all filters with FilterRecyclerAdapterNew. Here reset leaves the popup open:
 * it clears the indices to 0 and posts a FilterChangedEvent on the EventBus. The popup is not
 * focusable and closes on an outside touch or a tap on its own v_shadow view. Each dismissal hides
 * the outer shadowView, calls onSelectionChanged and clears changed.
 */
package com.garlanex.store.ui.search.filter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.core.EventBus
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.selectedIndex

abstract class FilterPopupWindowNew(
        private val context: Context,
        searchFilters: MutableMap<String, String>,
        private val filters: List<FilterItem>,
        private val shadowView: View,
        private val showType: Int = 0
) {
    private val popupWindow: PopupWindow
    private var selectedIndices =
            filters
                    .map { it.selectedIndex(searchFilters) }
                    .toMutableList()
    private var changed = false
    /**
     * Only created when showType is 1; it stays null otherwise.
     */
    private var lessAdapter: FilterRecyclerAdapterLess? = null

    init {
        val popupView = View.inflate(context, R.layout.store_filter_popup_new, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        var rvFilters = popupView.findViewById<RecyclerView>(R.id.rv_filters)
        var rvFilterNew = popupView.findViewById<RecyclerView>(R.id.rv_filter_new)
        var llController = popupView.findViewById<LinearLayout>(R.id.ll_controller)
        var btnReset = popupView.findViewById<Button>(R.id.btn_reset)
        var btnOk = popupView.findViewById<Button>(R.id.btn_ok)
        var vShadow = popupView.findViewById<View>(R.id.v_shadow)
        when (showType) {
            // show type 1 lists only the first filter
            1 -> {
                llController.visibility = View.GONE
                rvFilterNew.visibility = View.VISIBLE
                rvFilters.visibility = View.GONE
                // Mode 1 needs a non-empty filters list, because filters[0] throws otherwise.
                this.lessAdapter = FilterRecyclerAdapterLess(context, searchFilters, filters[0])
                rvFilterNew.layoutManager = LinearLayoutManager(context)
                rvFilterNew.adapter = lessAdapter?.also {
                    // The first callback value is used directly as a position in selectedIndices.
                    // Picking an option marks the selection changed and closes the popup.
                    it.listener = { i, y ->
                        selectedIndices[i] = y
                        changed = true
                        popupWindow.dismiss()
                    }
                }
            }
            else -> {
                rvFilterNew.visibility = View.GONE
                if (filters.size > 1) {
                    llController.visibility = View.VISIBLE
                    btnReset.setOnClickListener {
                        filters.forEach {
                            // As in the older popup, each filter must have at least one item for
                            // items[0].
                            searchFilters[it.key] = it.items[0].value
                        }
                        rvFilters.adapter?.notifyDataSetChanged()
                        repeat(selectedIndices.size) {
                            selectedIndices[it] = 0
                        }
                        // The event carries the live selectedIndices list with changed set to
                        // false. Unless a tag is tapped after the reset, the dismiss that follows
                        // also reports false.
                        changed = false
                        EventBus.getInstance().post(FilterChangedEvent(selectedIndices, changed))
                    }

                    btnOk.setOnClickListener {
                        popupWindow.dismiss()
                    }
                }

                rvFilters.layoutManager = LinearLayoutManager(context)
                val fran = FilterRecyclerAdapterNew(searchFilters)
                fran.setNewData(filters)
                fran.listener = { filterPos, itemPos ->
                    changed = true
                    selectedIndices[filterPos] = itemPos
                    if (filters.size < 2) {
                        popupWindow.dismiss()
                    }
                }
                rvFilters.adapter = fran
            }
        }

        // v_shadow is part of the popup's own layout and works as a tap-to-close area.
        vShadow.setOnClickListener {
            popupWindow.dismiss()
        }

        popupWindow.isOutsideTouchable = true
        // Because the popup is not focusable, outside touches also reach the window behind it,
        // while isOutsideTouchable still lets the popup react to them.
        popupWindow.isFocusable = false

        popupWindow.setOnDismissListener {
            shadowView.visibility = View.GONE

            onSelectionChanged(selectedIndices, changed)
            changed = false
        }
    }

    fun show(anchor: View) {
        if (popupWindow.isShowing) {
            return
        }
        popupWindow.showAsDropDown(anchor)
    }

    abstract fun onSelectionChanged(selectedIndices: List<Int>, changed: Boolean)
}
