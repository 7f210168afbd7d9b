/*
 * Gives every tab a centred TextView as its custom view and switches that text's colour, size and
 * weight between selected and unselected. setupTabs builds the views, and selectTab and
 * unselectTab restyle them later, for instance from a tab selection listener.
 */
package com.garlanex.store.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.garlanex.store.data.SpecialColumn
import com.google.android.material.tabs.TabLayout

/**
 * The tabs of the special columns: each tab shows its column's name in a text view, the selected
 * one larger, bold and dark, the others grey. Call after setupWithViewPager, which rebuilds the tabs.
 */
object CategoryTabs {
    private const val SELECTED_COLOR = "#FF1A1A1A"
    private const val UNSELECTED_COLOR = "#FF8A8A8A"

    @JvmStatic
    fun setupTabs(context: Context, tabLayout: TabLayout, specialColumns: List<SpecialColumn>, selectedIndex: Int) {
        // Loops over the tabs, not the columns, so the two lists may differ in length.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            tab.customView = TextView(context).apply {
                // A tab without a column keeps its own title: with 5 tabs and 3 columns, tabs 3
                // and 4 show their tab text.
                text = specialColumns.getOrNull(i)?.name ?: tab.text
                gravity = Gravity.CENTER
            }
            // A selectedIndex outside the tabs leaves every tab grey.
            if (i == selectedIndex) selectTab(tab) else unselectTab(tab)
        }
    }

    @JvmStatic
    fun setup(context: Context, tabLayout: TabLayout, specialColumns: List<SpecialColumn>, selectedIndex: Int) =
        setupTabs(context, tabLayout, specialColumns, selectedIndex)

    @JvmStatic
    fun selectTab(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.apply {
            setTextColor(Color.parseColor(SELECTED_COLOR))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    @JvmStatic
    fun unselectTab(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.apply {
            setTextColor(Color.parseColor(UNSELECTED_COLOR))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = Typeface.DEFAULT
        }
    }
}
