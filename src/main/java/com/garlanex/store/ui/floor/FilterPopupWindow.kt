/*
 * Shows a filter's choices as a drop-down list below an anchor view and reports the user's pick
 * through onSelected. The popup is built once in init, and show clears the previous pick before
 * each opening. A tapped row stores its position in picked, then closes the popup. Every close
 * runs the dismiss listener, which hands picked to onSelected, so a close without a tap reports an
 * empty list.
 */
package com.garlanex.store.ui.floor

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.SpecBean

/**
 * A drop-down list of one filter's choices (spec, sort or price of the template center), with the
 * choice whose id is [selectedId] marked. A tap picks one choice and closes the list; closing it
 * otherwise picks none. Either way [onSelected] hears the picked positions.
 */
abstract class FilterPopupWindow(
    private val context: Context,
    private val choices: List<SpecBean>,
    private val selectedId: String
) {
    private val popupWindow: PopupWindow
    /**
     * Holds at most one position, and it is read only by the dismiss listener.
     */
    private var picked: List<Int> = emptyList()

    init {
        val popupView = View.inflate(context, R.layout.store_filter_popup, null)
        popupView.findViewById<View>(R.id.ll_controller).visibility = View.GONE
        val list = popupView.findViewById<RecyclerView>(R.id.rv_filters)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ChoiceAdapter()
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Focusable plus outside-touchable lets a touch outside the popup or the back key close
        // it, which reports no pick.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popupWindow.setOnDismissListener { onSelected(picked) }
    }

    fun show(anchor: View) {
        // Clearing here stops a reopened list that is closed without a tap from reporting the pick
        // of an earlier showing.
        picked = emptyList()
        popupWindow.showAsDropDown(anchor)
    }

    abstract fun onSelected(selectedPositions: List<Int>)

    private inner class ChoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(48, 32, 48, 32)
            }) {}

        override fun getItemCount(): Int = choices.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            text.text = choices[position].name
            // Matches by id rather than by position, so every choice whose id equals selectedId is
            // drawn in the highlight color.
            text.setTextColor(Color.parseColor(if (choices[position].id == selectedId) "#187CEA" else "#666666"))
            text.setOnClickListener {
                // Set before dismiss, because dismiss runs the listener that reads picked.
                picked = listOf(holder.adapterPosition)
                popupWindow.dismiss()
            }
        }
    }
}
