/*
 * Opens a category popup on every click, with no showing or timing gate, and styles
 * filter_second_category right after showing it. The popup's selection callback relabels the
 * button and stores the chosen entry's id under second_category_id in fragment.searchFilters and
 * its name in displayValues. It calls showResultLoader only when the position differs from the
 * fragment's selected category index.
 */
package com.garlanex.store.ui.home

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.ui.search.filter.FilterPopupWindowNew

internal class SecondCategoryClickListener(
        val item: FilterItem,
        val fragment: SearchTabFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = fragment.requireContext()
        val filterValues = fragment.searchFilters
        val options = arrayListOf(item)
        val filterPopupWindow = object : FilterPopupWindowNew(context, filterValues, options, fragment.view?.findViewById<View>(R.id.view_shadow)!!) {
            override fun onSelectionChanged(selectedPositions: MutableList<Int>, hasChanged: Boolean) {

                fragment.view?.findViewById<TextView>(R.id.filter_second_category)?.setTextColor(Color.parseColor("#1A1A1A"))
                val pos = selectedPositions[0]
                fragment.applySelectedStyle(pos, fragment.view?.findViewById<TextView>(R.id.filter_second_category)!!)

                fragment.view?.findViewById<TextView>(R.id.filter_second_category)!!.text = item.items[selectedPositions[0]].name

                fragment.searchFilters["second_category_id"] = item.items[selectedPositions[0]].id
                // Runs after the label is set above, so the "全部" entry is shown as "全部分类" instead
                // of its own name.
                if (item.items[selectedPositions[0]].name == "全部") {
                    fragment.view?.findViewById<TextView>(R.id.filter_second_category)!!.text = "全部分类"
                }
                fragment.displayValues["store_secondary_category"] = item.items[selectedPositions[0]].name

                // Compared by position: with index 2 stored, picking 2 again still updates the
                // filters and the label but does not call showResultLoader.
                if (fragment.getSelectedCategoryIndex() != selectedPositions[0]) {
                    fragment.setSelectedCategoryIndex(selectedPositions[0])

                    fragment.showResultLoader()
                }
            }
        }
        filterPopupWindow.show(fragment.view?.findViewById<RelativeLayout>(R.id.filters)!!)

        // These run right after show(), so they style the button while the popup is open; the
        // callback later resets the colour to #1A1A1A.
        fragment.view?.findViewById<TextView>(R.id.filter_second_category)!!.isSelected = false
        fragment.view?.findViewById<TextView>(R.id.filter_second_category)?.setTextColor(Color.parseColor("#187CEA"))
        fragment.view?.findViewById<TextView>(R.id.filter_second_category)?.setCompoundDrawables(null, null, fragment.getPullDrawable(), null)
    }
}
