/*
 * Shows a row of hot-word tags as a floor indicator in which a tap leaves only the tapped entry
 * highlighted. onCreateViewHolder inflates each item, and ViewHolder caches its text, container
 * and marker views. onBindViewHolder sets the text, margins and padding, then passes each bean's
 * selected flag to updateItemStyle. The selected flags live on the HotWordBean objects in the
 * shared list, so a tap rewrites them, notifies the caller through blockClick and rebinds every
 * item. isChannelActivity chooses between a background-drawable style and a
 * text-colour-plus-marker style.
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

//楼层指示器
class HotKeyTopIndicatorAdapter(val context: Context, val isChannelActivity: Boolean = false, val getTopMoreContainerWidth: ()->Int, val list:List<HotWordBean> ,val blockClick:(Int,HotWordBean)->Unit): RecyclerView.Adapter<HotKeyTopIndicatorAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Style is reapplied on every bind because holders are recycled; the bean's selected flag
     * decides the look, not the holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        holder.tvContent?.text = item.hot_word_tag
        holder.tvContent?.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            13f
        )

        holder.tvContent?.paint?.isFakeBoldText = true
        // Margins are set only when the container has layout params.
        val lp = holder.container?.layoutParams as ConstraintLayout.LayoutParams?
        if (lp != null){
            var leftMargin = 0

            // Only the first item gets a leading sw_px_12, which insets the row's start; every
            // item gets a trailing sw_px_12, so two neighbouring tags are one sw_px_12 apart.
            if (position == 0){
                leftMargin = context.resources?.getDimensionPixelSize(com.garlanex.store.R.dimen.sw_px_12)?:0
            }

           var rightMargin = context.resources?.getDimensionPixelSize(com.garlanex.store.R.dimen.sw_px_12)?:0

           lp.setMargins(leftMargin,0,rightMargin,0)
        }

        // Padding is sw_px_15 horizontally and sw_px_8 vertically, with 0 used if resources are
        // unavailable.
        holder.tvContent?.setPadding(
            context.resources?.getDimensionPixelSize(
                R.dimen.sw_px_15
            )?:0,
            context.resources?.getDimensionPixelSize(
                R.dimen.sw_px_8
            )?:0,
            context.resources?.getDimensionPixelSize(
                R.dimen.sw_px_15
            )?:0,
            context.resources?.getDimensionPixelSize(
                R.dimen.sw_px_8
            )?:0
        )



        updateItemStyle(holder,item.selected)

        // The loop sets the flag for the tapped index and clears every other one. blockClick runs
        // after that, so the callback already sees the new selection.
        holder.container?.setOnClickListener {

            for(i in 0..(list.size -1)){
                list[i].selected = i == position
            }

            blockClick(position,item)


            // A full rebind is needed because the previously selected tag, at another position,
            // must be restyled as well.
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.store_stroe_recycler_item_parent_activity_floor_indicator,parent,false)

        return ViewHolder(view)
    }

    /**
     * Each view is looked up once per holder and may be null if the layout has no such id, so
     * every access uses safe calls.
     */
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        var tvContent:TextView? = null
        var container:LinearLayout? = null
        var selecterView: View? = null

        init {
            tvContent = view.findViewById(R.id.tv_content)
            container = view.findViewById(R.id.ll_container)
            selecterView = view.findViewById(R.id.selecter)
        }
    }

    //动态修改选中状态的样式数据
    private fun updateItemStyle(holder: ViewHolder, selected:Boolean){

        // Outside channel mode, the state is shown by switching between the blue and gray rounded
        // backgrounds, and selecterView is left alone. In channel mode the background is cleared,
        // and the state is shown through the text colour and selecterView's visibility.
        if(selected) {
            if (!isChannelActivity) {
                holder.tvContent?.background = context.resources?.getDrawable(R.drawable.shape_bg_blue_4)
                holder.tvContent?.setTextColor(
                    Color.parseColor("#FFFFFF")
                )

            } else {
                holder.tvContent?.background = null
                holder.tvContent?.setTextColor(
                    Color.parseColor("#1A87FF")
                )
                holder.selecterView?.visibility = View.VISIBLE
            }

        }else{
            if (!isChannelActivity){
                holder.tvContent?.background= context.resources?.getDrawable(
                    R.drawable.shape_bg_gray_4)
                holder.tvContent?.setTextColor(
                    Color.parseColor("#9901070D")
                )
            }else{
                holder.tvContent?.background = null
                holder.tvContent?.setTextColor(
                    Color.parseColor("#CC01070D")
                )
                // Hiding the marker here matters because a recycled holder would otherwise keep
                // the marker from a previously selected item.
                holder.selecterView?.visibility = View.GONE
            }

        }



    }
}
