/*
 * A dropdown popup that lists filter groups and, when it closes, reports which option index each
 * group holds and whether the user changed anything. Choices go two ways at once: the adapter
 * writes option values into the shared searchFilters map, and this class mirrors them as
 * per-filter indices. Subclasses receive both the indices and the changed flag through
 * onSelectionChanged, which runs from the dismiss listener. With one filter, a tap closes the
 * popup. With several, a reset/OK bar appears and closing is explicit.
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
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.selectedIndex

abstract class FilterPopupWindow(
        private val context: Context,
        searchFilters: MutableMap<String, String>,
        private val filters: List<FilterItem>,
        private val shadowView: View
) {
    private val popupWindow: PopupWindow
    /**
     * One index per filter, in the same order as filters. The list is updated in place and handed
     * to onSelectionChanged as this same list.
     */
    private var selectedIndices =
            filters
                    .map { it.selectedIndex(searchFilters) }
                    .toMutableList()
    /**
     * Set by a reset or a tag tap and cleared after every dismissal, so each opening reports only
     * its own changes.
     */
    private var changed = false

    init {
        val popupView = View.inflate(context, R.layout.store_filter_popup, null)
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val rvFilters = popupView.findViewById<RecyclerView>(R.id.rv_filters)
        val llController = popupView.findViewById<LinearLayout>(R.id.ll_controller)
        val btnReset = popupView.findViewById<Button>(R.id.btn_reset)
        val btnOk = popupView.findViewById<Button>(R.id.btn_ok)

        // The controller bar is only made visible when there are several filters; otherwise it
        // keeps the layout's own visibility.
        if (filters.size > 1) {
            llController.visibility = View.VISIBLE

            btnReset.setOnClickListener {
                filters.forEach {
                    // Resetting selects each filter's first option, so every filter needs at least
                    // one item or items[0] throws.
                    searchFilters[it.key] = it.items[0].value
                }
                // Rebinding makes convert read the reset map again, so the tag layouts show the
                // first options.
                rvFilters.adapter?.notifyDataSetChanged()

                repeat(selectedIndices.size) {
                    selectedIndices[it] = 0
                }

                changed = true
                popupWindow.dismiss()
            }

            btnOk.setOnClickListener {
                popupWindow.dismiss()
            }
        }

        rvFilters.layoutManager = LinearLayoutManager(context)

        val fran = FilterRecyclerAdapter(searchFilters)
        fran.setNewData(filters)
        // The adapter has already written the map by the time this runs; this keeps the index list
        // in step.
        fran.listener = { filterPos, itemPos ->
            changed = true
            selectedIndices[filterPos] = itemPos

            if (filters.size < 2) {
                popupWindow.dismiss()
            }
        }
        rvFilters.adapter = fran

        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Every way of closing leads here: reset, OK, a single-filter pick, or an outside touch.
        popupWindow.setOnDismissListener {
            shadowView.visibility = View.GONE

            onSelectionChanged(selectedIndices, changed)
            changed = false
        }
    }

    fun show(anchor: View) {
        // Calling show while the popup is already open does nothing.
        if (popupWindow.isShowing) {
            return
        }

        popupWindow.showAsDropDown(anchor)
    }

    abstract fun onSelectionChanged(selectedIndices: List<Int>, changed: Boolean)
}
