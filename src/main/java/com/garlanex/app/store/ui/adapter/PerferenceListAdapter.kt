/*
 * Lists the top-level preference choices held in a PreferenceData; each row shows the item's name,
 * its description, an image loaded with Glide and a selected or unselected background. Tapping a
 * row's container first logs a click event and then passes the position and item to clickListener,
 * and every bind logs a show event. Data comes in through setPreferenceData or the public field,
 * and neither one notifies the adapter, so the caller must refresh it.
 */
package com.garlanex.app.store.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.garlanex.app.R
import com.garlanex.store.bean.PreferenceData
import com.garlanex.store.bean.PreferenceListData
import java.util.LinkedHashMap

class PerferenceListAdapter(val context: Context) :
    RecyclerView.Adapter<PerferenceListAdapter.ViewHolder>() {

    /**
     * Exposed as a plain field to Java; a null anywhere along data and list means the list has no
     * rows.
     */
    @JvmField var preferenceData: PreferenceData? = null
    /**
     * Receives the tapped position and item; leaving it null makes taps only log.
     */
    var clickListener: ((Int, PreferenceListData)->Unit)? = null

    override fun getItemCount(): Int {
        // Yields 0 whenever preferenceData, its data or its list is null.
        return preferenceData?.data?.list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_preference_item, parent, false))
    }

    /**
     * 设置偏好数据
     */
    fun setPreferenceData(preferenceData: PreferenceData?) {
        // Only stores the reference; the caller must call a notify method for the list to redraw.
        this.preferenceData = preferenceData
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Leaves the row untouched when the data chain is null.
        val item = preferenceData?.data?.list?.get(position) ?: return
        // The title view id is resolved through the com.garlanex.search R class.
        holder.itemView.findViewById<TextView>(com.garlanex.search.R.id.tv_title).text = item.name

        holder.itemView.findViewById<TextView>(R.id.tv_content).text = item.desc

        Glide.with(context).load(item.imgUrl).into(holder.itemView.findViewById<ImageView>(R.id.iv_head_icon))

        // Only ifSelect == 0 counts as unselected; any other value, such as 1 or 2, shows the
        // selected background.
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_container)
            .setBackgroundResource(if (item.ifSelect == 0) R.drawable.ic_perference_unselected else R.drawable.ic_perference_selected)

        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_container).setOnClickListener {
            // The click is logged before the listener runs, so the event is recorded whatever the
            // listener then does.
            logClick(item, position)
            clickListener?.invoke(position, item)
        }
        // A show event is sent on every bind, so rows that scroll back into view or get rebound
        // are logged again.
        logShow(item, position)
    }

    /**
     * 点击埋点
     */
    private fun logClick(item: PreferenceListData, position: Int) {
        // LinkedHashMap keeps the keys in insertion order; page and parent both point at
        // role_choice_page and share one instance id.
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "click"
        map["page_type"] = "role_choice_page"
        map["page_id"] = ""
        map["page_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["parent_type"] = "role_choice_page"
        map["parent_id"] = ""
        map["parent_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["object_type"] = "role_choice_btn"
        map["object_id"] = item.preferenceId.toString()
        map["object_inst_id"] = item.object_inst_id ?: ""
        map["event_id"] = item.event_id ?: ""
        map["object_order"] = "$position"
        MakaLogManagerNew.logNew(map)
    }

    /**
     * 展示埋点
     */
    private fun logShow(item: PreferenceListData, position: Int) {
        // Builds the same fields as logClick except for event_type.
        val map = LinkedHashMap<String, String>()
        map["event_type"] = "show"
        map["page_type"] = "role_choice_page"
        map["page_id"] = ""
        map["page_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["parent_type"] = "role_choice_page"
        map["parent_id"] = ""
        map["parent_inst_id"] = LogIdProvider.getInstance().getInstId("role_choice_page")
        map["object_type"] = "role_choice_btn"
        map["object_id"] = item.preferenceId.toString()
        map["object_inst_id"] = item.object_inst_id ?: ""
        map["event_id"] = item.event_id ?: ""
        map["object_order"] = "$position"
        MakaLogManagerNew.logNew(map)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
