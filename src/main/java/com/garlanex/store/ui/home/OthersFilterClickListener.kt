/*
 * Opens the "others" filter popup on click. It shares isDefault, isPopupShowing and lastDismissed
 * with OthersFilterPopup through Ref holders, so the popup's writes are seen here.
 */
package com.garlanex.store.ui.home

import android.view.View
import android.widget.RelativeLayout
import com.garlanex.store.R
import com.garlanex.store.data.search.FilterItem
import kotlin.jvm.internal.Ref

internal class OthersFilterClickListener(
        val fragment: SearchTabFragment,
        val isDefault: Ref.BooleanRef,
        val isPopupShowing: Ref.BooleanRef,
        val lastDismissed: Ref.LongRef,
        val options: List<FilterItem>

) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reset to true on every click; the popup sets it to false when any chosen value is not
        // "all".
        isDefault.element = true
        isPopupShowing.element.toString()
        // 弹窗刚关闭时忽略点击
        if (!isPopupShowing.element && System.currentTimeMillis() - lastDismissed.element > 100) {
            val context = fragment.requireContext()
            val filterValues = fragment.filterValues
            // Kept in fragment.filterPopupWindow; the !! calls throw if the fragment's view is
            // already gone.
            fragment.filterPopupWindow = OthersFilterPopup(this, context, filterValues, options, fragment.view?.findViewById<View>(R.id.view_shadow)!!)
            fragment.filterPopupWindow?.show(fragment.view?.findViewById<RelativeLayout>(R.id.filters)!!)
            isPopupShowing.element = true
            isPopupShowing.element.toString()
        }
    }
}
