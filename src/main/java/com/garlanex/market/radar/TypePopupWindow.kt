/*
 * Shows a dropdown list of type filters under an anchor view and reports the chosen position to a
 * subclass. show marks the row at the given index and opens the popup. Tapping a row re-marks the
 * list and dismisses the popup. Every dismissal, including a tap outside, hides the shadow view
 * and passes selectedIndex to onTypeSelected.
 */
package com.garlanex.market.radar

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garlanex.market.R
import com.garlanex.market.bean.TypeFilter

/**
 * The types list is the adapter's data, and its checked flags are changed in place, so the
 * caller's TypeFilter objects keep the last marking.
 */
abstract class TypePopupWindow(context: Context, private val shadowView: View, private val types: List<TypeFilter>) {

    private val popupWindow: PopupWindow
    private var selectedIndex = 0

    init {
        val rv = (View.inflate(context, R.layout.market_filter_layout, null) as RecyclerView)
        popupWindow = PopupWindow(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = object : BaseQuickAdapter<TypeFilter, BaseViewHolder>(R.layout.market_filter_item, types) {
            // Rows are drawn only from the checked flag, so changing the flags and rebinding is
            // all a highlight change needs.
            override fun convert(helper: BaseViewHolder, item: TypeFilter?) {
                item?.let {
                    helper.setText(R.id.tv_name, it.name)
                    if (it.checked) {
                        helper.setVisible(R.id.iv_state, true)
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#187CEA"))
                    } else {
                        helper.setVisible(R.id.iv_state, false)
                        helper.setTextColor(R.id.tv_name, Color.parseColor("#444444"))
                    }
                }
            }
        }
        // Example: tapping position 1 sets selectedIndex to 1, clears every other flag, redraws
        // and dismisses, which leads to onTypeSelected(1).
        adapter.setOnItemClickListener { _, _, position ->
            selectedIndex = position
            types.forEachIndexed { index, typeFilter ->
                typeFilter.checked = index == position
            }
            adapter.notifyDataSetChanged()
            popupWindow.dismiss()
        }
        rv.adapter = adapter
        // Because the popup is focusable and outside-touchable, a touch outside closes it and the
        // listener reports the unchanged selectedIndex.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setOnDismissListener {
            shadowView.visibility = View.GONE
            onTypeSelected(selectedIndex)
        }
    }

    /** Called with the selected position whenever the popup is dismissed. */
    abstract fun onTypeSelected(index: Int)

    fun show(anchor: View, index: Int) {
        selectedIndex = index
        if (popupWindow.isShowing) {
            return
        }
        // Flags are rebuilt from the passed index on every opening; an index outside the list
        // leaves no row checked.
        types.forEachIndexed { tempIndex, tempTypeFilter ->
            tempTypeFilter.checked = tempIndex == index
        }
        (popupWindow.contentView as RecyclerView).adapter?.notifyDataSetChanged()
        popupWindow.showAsDropDown(anchor, 0, 0)
        // the shadow only appears if the popup is still open after the delay
        shadowView.postDelayed({
            if (popupWindow.isShowing) {
                shadowView.visibility = View.VISIBLE
            }
        }, 200)
    }
}
