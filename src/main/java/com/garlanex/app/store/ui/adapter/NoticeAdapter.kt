/*
 * Shows a fixed list of notices in a RecyclerView, inflating item_notice for each row and
 * reporting row taps through an optional listener as an adapter position. The inner ViewHolder
 * looks up its three text views once, and bind refills them for whichever notice the row currently
 * shows.
 */
package com.garlanex.app.store.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlanex.app.R
import com.garlanex.app.h5editor.interfaces.OnItemClickListener2
import com.garlanex.app.store.model.NoticeModel

class NoticeAdapter(
    private val context: Context,
    private val notices: List<NoticeModel>,
    private var listener: OnItemClickListener2? = null
) : RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return notices.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = notices[position]
        holder.bind(model)
        // The click callback gets the position captured at bind time, and nothing happens when no
        // listener was given.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_notice_title)
        private val descriptionView: TextView = itemView.findViewById(R.id.tv_notice_description)
        private val detailView:TextView=itemView.findViewById(R.id.tv_notice_detail)

        fun bind(model: NoticeModel) {
            titleView.text = model.title
            descriptionView.text = model.description
            // A null or empty label clears the title's drawables; this must be done explicitly
            // because a reused holder may still carry the label icon from an earlier notice.
            if(TextUtils.isEmpty(model.label)){
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
            }else{
                titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.maka_label,0)
            }
            // The detail view is hidden for any negative type, for example -1 hides it, while 0 or
            // above shows it.
            detailView.visibility=if(model.type<0) View.GONE else View.VISIBLE
        }
    }
}
