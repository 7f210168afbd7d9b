/*
 * Opens the sort popup on click, passing fragment.searchFilters as the starting values and a
 * one-item option list. No popup opens while one is showing or when the last one closed 100 ms ago
 * or less. SortFilterPopup later clears isPopupShowing and stamps lastDismissed.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import com.garlanex.store.data.search.OtherFilters
import kotlin.jvm.internal.Ref

internal class SortFilterClickListener(
        val fragment: SearchTabFragment,
        val isPopupShowing: Ref.BooleanRef,
        val lastDismissed: Ref.LongRef,
        val item: FilterItem,
        val filters: OtherFilters
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 弹窗刚关闭时忽略点击
        if (!isPopupShowing.element && System.currentTimeMillis() - lastDismissed.element > 100) {
            val context = fragment.requireContext()
            val filterValues = fragment.searchFilters
            val options = arrayListOf(item)
            val filterPopupWindow = SortFilterPopup(this, context, filterValues, options, fragment.view?.findViewById<View>(R.id.view_shadow)!!, 1)
            filterPopupWindow.show(fragment.view?.findViewById<RelativeLayout>(R.id.filters)!!)
            isPopupShowing.element = true
            fragment.view?.findViewById<TextView>(R.id.filter_sort)!!.isSelected = false
        }
    }
}
