/*
 * Handles a selection reported by the base FilterPopupWindowNew for the "others" filters. It marks
 * the popup closed and stamps lastDismissed for the click listener's 100 ms gate, then writes one
 * display value per option into fragment.displayValues. It also sets the is_filter flag and
 * restyles filter_others, and it refreshes results only when hasChanged is true.
 */
package com.garlanex.store.ui.home

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.ui.search.filter.FilterPopupWindowNew
import java.util.ArrayList

class OthersFilterPopup internal constructor(private val outer: OthersFilterClickListener, context: Context, defaultValues: MutableMap<String, String>, options: List<FilterItem>, view: View)
    : FilterPopupWindowNew(context, defaultValues, options, view) {
    override fun onSelectionChanged(selectedPositions: List<Int>, hasChanged: Boolean) {

        outer.isPopupShowing.element.toString()
        outer.lastDismissed.element = System.currentTimeMillis()
        outer.isPopupShowing.element = false
        // selectedPositions is indexed in step with outer.options, so it needs at least one entry
        // per option or the lookup throws.
        for ((index, item) in outer.options.withIndex()) {
            "${item.title}:${item.items[selectedPositions[index]].value}"
            if (item.items[selectedPositions[index]].value != "all") {
                outer.isDefault.element = false
            }
            // "tags-selector" options store the entry name; other types store the value, with
            // "all" shown as "全部".
            if (item.type == "tags-selector") {
                outer.fragment.displayValues[item.key] = item.items[selectedPositions[index]].name
            } else {
                val value = item.items[selectedPositions[index]].value
                if (value == "all") {
                    outer.fragment.displayValues[item.key] = "全部"
                } else {
                    outer.fragment.displayValues[item.key] = value
                }
            }
        }
        // 判断有无筛选
        val list = ArrayList<Int>()
        // Counts options moved off their first entry: positions [0, 2, 0] give a list of one, so
        // filter_others is selected and is_filter becomes true.
        selectedPositions.forEach {
            if (it > 0) {
                list.add(it)
            }
        }
        val size = list.size

        outer.fragment.view?.findViewById<TextView>(R.id.filter_others)!!.isSelected = size > 0

        // isDefault tests the value "all", while size tests position 0, so the colour and the
        // selected state are set by separate checks.
        if (outer.isDefault.element) {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)?.setTextColor(Color.parseColor("#1A1A1A"))
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)?.setCompoundDrawables(null, null, outer.fragment.othersPushDrawable, null)
        } else {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)?.setTextColor(outer.fragment.resources.getColor(R.color.color_1A87FF))
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)?.setCompoundDrawables(null, null, outer.fragment.othersPushDrawableSelected, null)
        }

        if (size > 0) {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)!!.text = "全部筛选"
            outer.fragment.displayValues["is_filter"] = true
        } else {
            outer.fragment.view?.findViewById<TextView>(R.id.filter_others)!!.text = "全部筛选"
            outer.fragment.displayValues["is_filter"] = false
        }

        if (hasChanged) {
            outer.fragment.refreshResults(false)
        }
    }
}
