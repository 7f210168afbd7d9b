/*
 * Lists second-level preference options as grid cells, shown in blue with the selected background
 * when ifSelect is 1 and in black otherwise. Tapping a cell's text logs a click and then calls
 * clickListener with the position and item, and each bind logs a show event. choiceType only
 * chooses the logged object_type, and the logged parent fields come from parentId and
 * parentInstId. Items are set through setItems or the public field, and neither one notifies the
 * adapter.
 */
package com.garlanex.app.store.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.garlanex.app.R
import com.garlanex.store.bean.PreferenceListData
import java.util.LinkedHashMap

/**
 * Lint is suppressed for the Resources.getDrawable calls in onBindViewHolder.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class PerferenceListItemAdapter(val context: Context, val choiceType :Int =-1) : RecyclerView.Adapter<PerferenceListItemAdapter.ViewHolder>() {

    /**
     * A null list yields zero cells.
     */
    @JvmField var items : List<PreferenceListData>? = null
    var clickListener: ((Int, PreferenceListData)->Unit)? = null

    /**
     * These start at -1 and "-1" and are written into the parent_id and parent_inst_id of every
     * logged event.
     */
    private var parentId = -1
    private var parentInstId = "-1"

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_preference_grid_item, parent, false))
    }

    /**
     * 设置列表数据
     */
    fun setItems(items: List<PreferenceListData>?) {
        // Stores the reference only; the caller must notify the adapter afterwards.
        this.items = items
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding while items is null.
        val item = items?.get(position) ?: return
        holder.itemView?.findViewById<TextView>(R.id.tv_content)?.text = item.name

        // Only ifSelect == 1 counts as selected here, so 0 or 2 both give black text, unlike the
        // top-level list, where any non-zero value is selected.
        holder.itemView?.findViewById<TextView>(R.id.tv_content)?.setTextColor(if(item.ifSelect == 1) context.resources.getColor(R.color.light_blue) else Color.BLACK)

        // The background is set on every bind so that a reused cell drops the previous item's
        // state.
        holder.itemView?.findViewById<TextView>(R.id.tv_content)?.background = if(item.ifSelect == 1)
            context.resources.getDrawable(R.drawable.ic_perference_second_selected)
            else context.resources.getDrawable(R.drawable.ic_perference_unselected)

        // Only the text view takes taps, not the whole cell.
        holder.itemView?.findViewById<TextView>(R.id.tv_content)?.setOnClickListener {
                logClick(item, position, choiceType)
                clickListener?.invoke(position, item)
        }

        // Each cell gets sw_px_6 of padding on both sides, sw_px_12 at the bottom and none at the
        // top, so two neighbouring cells sit two sw_px_6 apart; the root id comes from the
        // com.garlanex.work R class.
        val bottom = context.resources.getDimensionPixelOffset(R.dimen.sw_px_12)
        val splitXPadding = context.resources.getDimensionPixelOffset(R.dimen.sw_px_6)
        holder.itemView?.findViewById<ConstraintLayout>(com.garlanex.work.R.id.root)?.setPadding(splitXPadding, 0, splitXPadding, bottom)

        // 展示埋点
        logShow(item, position, choiceType)
    }

    /**
     * 点击埋点
     */
    private fun logClick(item: PreferenceListData, position: Int, choiceType: Int) {
        // The parent is the role choice button, identified by parentId and parentInstId rather
        // than by the page.
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "click"
        map["page_type"] = "role_choice_page"
        map["page_id"] = ""
        map["page_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["parent_type"] = "role_choice_btn"
        map["parent_id"] = parentId.toString()
        map["parent_inst_id"] = parentInstId
        // choiceType 0 logs content_choice_btn; any other value, including the default -1, logs
        // industry_choice_btn.
        map["object_type"] = if (choiceType==0) "content_choice_btn" else "industry_choice_btn"
        map["object_id"] = item.preferenceId.toString()
        map["object_inst_id"] = item.object_inst_id ?: ""
        map["event_id"] = item.event_id ?: ""
        map["object_order"] = "$position"
        MakaLogManagerNew.logNew(map)
    }

    /**
     * 展示埋点
     */
    private fun logShow(item: PreferenceListData, position: Int, choiceType: Int) {
        // Matches logClick field for field except that event_type is show.
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "show"
        map["page_type"] = "role_choice_page"
        map["page_id"] = ""
        map["page_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["parent_type"] = "role_choice_btn"
        map["parent_id"] = parentId.toString()
        map["parent_inst_id"] = parentInstId
        map["object_type"] = if (choiceType==0) "content_choice_btn" else "industry_choice_btn"
        map["object_id"] = item.preferenceId.toString()
        map["object_inst_id"] = item.object_inst_id ?: ""
        map["event_id"] = item.event_id ?: ""
        map["object_order"] = "$position"
        MakaLogManagerNew.logNew(map)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
