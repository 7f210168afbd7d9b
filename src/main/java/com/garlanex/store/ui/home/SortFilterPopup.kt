/*
 * Applies the sort choice from its single-option popup. filter_sort is recoloured by hasChanged
 * and relabelled with the chosen entry's name, and the shared popup state is reset for
 * SortFilterClickListener. The name and an is_sort flag go into fragment.displayValues before
 * results are refreshed on change.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.ui.search.filter.FilterPopupWindowNew

class SortFilterPopup internal constructor(private val outer: SortFilterClickListener, context: Context, defaultValues: MutableMap<String, String>, options: List<FilterItem>, view: View, type: Int)
    : FilterPopupWindowNew(context, defaultValues, options, view, type) {
    override fun onSelectionChanged(selectedPositions: List<Int>, hasChanged: Boolean) {

        // The highlight follows hasChanged, not the entry chosen: an unchanged pick restores
        // #1A1A1A and pushDrawable.
        if (hasChanged) {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_sort)?.setTextColor(outer.fragment.resources.getColor(R.color.color_1A87FF))
            outer.fragment.view?.findViewById<TextView>(R.id.filter_sort)?.setCompoundDrawables(null, null, outer.fragment.pushDrawableSelected, null)
        } else {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_sort)?.setTextColor(Color.parseColor("#1A1A1A"))
            outer.fragment.view?.findViewById<TextView>(R.id.filter_sort)?.setCompoundDrawables(null, null, outer.fragment.pushDrawable, null)
        }
        // Only position 0 is read because the listener passes a list with one option.
        outer.fragment.view?.findViewById<TextView>(R.id.filter_sort)!!.text = outer.item.items[selectedPositions[0]].name

        outer.lastDismissed.element = System.currentTimeMillis()
        outer.isPopupShowing.element = false
        outer.fragment.displayValues[outer.filters.alias] = outer.item.items[selectedPositions[0]].name
        // is_sort is false only for the entry named "综合"; any other name sets it to true.
        val isSort = outer.item.items[selectedPositions[0]].name != "综合"
        outer.fragment.displayValues["is_sort"] = isSort

        if (hasChanged) {
            outer.fragment.refreshResults(false)
        }
    }
}
