/*
 * Renders a horizontal row of hot-word tabs from hotWordData and marks the tapped one as selected.
 * Each bind sets the tab's margins, padding and text size, then picks a filled or outlined look
 * through updateItemStyle. The last tab gets a right margin derived from a width the caller
 * supplies. A tap clears every selected flag, sets its own entry, redraws the whole list and
 * reports the position to block.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.R
import com.garlanex.store.data.HotWordBean

class HotKeySecondTopAdapter(
        val context: Context,
        val isChannelActivity: Boolean = false,
        val isSingleTopIndicatorSize: () -> Boolean,
        val getSecondMoreContainerWidth: () -> Int,
        val block: (Int, Boolean) -> Unit
) : RecyclerView.Adapter<HotKeySecondTopAdapter.SecondTopViewHolder>() {
        /**
         * Selection flags written on tap are stored on the entries of this object, so the caller
         * sees them too.
         */
        var hotWordData: HotWordBean? = null

        /**
         * Null data or a null hot_word_meta list gives an empty row.
         */
        override fun getItemCount(): Int {
                return hotWordData?.hot_word_meta?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecondTopViewHolder {
                val itemView = LayoutInflater.from(context).inflate(
                        R.layout.store_stroe_recycler_item_parent_activity_floor_indicator,
                        parent,
                        false
                )
                return SecondTopViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: SecondTopViewHolder, position: Int) {
                // The lambda is called on each bind, so a changed answer from the caller only
                // shows once tabs are bound again.
                val isSingleTopIndicatorSize = isSingleTopIndicatorSize.invoke()
                val indicatorData = hotWordData?.hot_word_meta?.get(position)
                holder.contentView?.text = hotWordData?.hot_word_meta?.get(position)?.hot_word
                holder.contentView?.paint?.isFakeBoldText = true
                // Margins are reset on every bind, not only for the last tab, so a recycled view
                // that once held the last tab loses its widened right margin.
                if (holder.container?.layoutParams is ConstraintLayout.LayoutParams) {
                        (holder.container?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                                if (position == 0) context.resources?.getDimensionPixelSize(R.dimen.sw_px_12) ?: 0 else 0,
                                0, context.resources.getDimensionPixelSize(R.dimen.sw_px_12),
                                0
                        )
                }
                holder.contentView?.setPadding(
                        context.resources?.getDimensionPixelSize(R.dimen.sw_px_15) ?: 0,
                        context.resources?.getDimensionPixelSize(R.dimen.sw_px_8) ?: 0,
                        context.resources?.getDimensionPixelSize(R.dimen.sw_px_15) ?: 0,
                        context.resources?.getDimensionPixelSize(R.dimen.sw_px_8) ?: 0)
                holder.contentView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
                updateItemStyle(holder, position, isSingleTopIndicatorSize)
                holder.contentView?.setOnClickListener {
                        // All flags are cleared first so that only the tapped entry stays
                        // selected; this holder is restyled at once, and notifyDataSetChanged
                        // restyles the others.
                        hotWordData?.hot_word_meta?.forEach { it?.selected = false }
                        indicatorData?.selected = true
                        updateItemStyle(holder, position, isSingleTopIndicatorSize)
                        notifyDataSetChanged()
                        // The flag passed here is true whenever indicatorData exists, since it was
                        // set just above.
                        block.invoke(position, indicatorData?.selected ?: false)

                }
                // The last tab's right margin is derived from getSecondMoreContainerWidth minus
                // sw_px_10 and overrides the right margin set earlier in this bind.
                if (position == itemCount - 1) {
                        val resultWidth =
                                getSecondMoreContainerWidth.invoke() - context.resources.getDimensionPixelOffset(
                                        R.dimen.sw_px_10
                                )
                        // If the caller reports 200 px and sw_px_10 is 10 px, the margin is 190; a
                        // width of 8 gives -2, so the margin falls back to 10.
                        val margin = if (resultWidth > 0) resultWidth else context.resources.getDimensionPixelOffset(R.dimen.sw_px_10)
                        (holder.container?.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                                if (position == 0) context.resources.getDimensionPixelSize(R.dimen.sw_px_12) else 0,
                                0, margin, 0)
                }
        }

        /**
         * With the single-size flag or isChannelActivity, a selected tab is blue-filled with white
         * text; otherwise it is outlined in blue with blue text. Unselected tabs use a grey
         * background and the same grey text in both modes.
         */
        fun updateItemStyle(holder: SecondTopViewHolder, position: Int, isSingleTopIndicatorSize: Boolean) {
                if (isSingleTopIndicatorSize || isChannelActivity) {
                        if (hotWordData?.hot_word_meta?.get(position)?.selected == true) {
                                holder.contentView?.background = context.resources?.getDrawable(R.drawable.shape_bg_blue_4)
                                holder.contentView?.setTextColor(Color.parseColor("#FFFFFF"))
                        } else {
                                holder.contentView?.background = context.resources?.getDrawable(R.drawable.shape_bg_gray_4)
                                holder.contentView?.setTextColor(Color.parseColor("#9901070D"))
                        }
                } else {
                        if (hotWordData?.hot_word_meta?.get(position)?.selected == true) {
                                holder.contentView?.background = context.resources.getDrawable(R.drawable.store_shape_bg_stroke_blue_4_3)
                                holder.contentView?.setTextColor(Color.parseColor("#1A87FF"))
                        } else {
                                holder.contentView?.background = context.resources.getDrawable(R.drawable.store_shape_bg_stroke_gray_4)
                                holder.contentView?.setTextColor(Color.parseColor("#9901070D"))
                        }
                }
        }

        /**
         * Both views are looked up once when the holder is created, not on every bind.
         */
        inner class SecondTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
                var container: LinearLayout? = null

                var contentView: TextView? = null

                init {
                        this.container = itemView.findViewById(R.id.ll_container)
                        this.contentView = itemView.findViewById(R.id.tv_content)
                }
        }
}
