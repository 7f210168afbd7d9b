/*
 * Shows a vertical list of groups, where each row holds a nested four-column grid driven by a
 * HomeAddItemAdapter built for that group. setDataItem replaces the whole data set and redraws
 * every row. A group whose position alias is "app_blank_create_work" gets a white background,
 * bottom padding and a nested adapter built in blank mode; every other group gets a grey
 * background and side padding. The blockCreateWork callback is passed unchanged into every nested
 * adapter.
 */
package com.garlanex.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.base.view.ProgressDialogNew
import com.garlanex.app.R
import com.garlanex.app.databinding.LayoutItemAddContentActvityBinding
import com.garlanex.store.HomeAddDataItem

/**
 * blockCreateWork is never called here, so clicks inside any group's grid reach the same
 * two-string receiver.
 */
class HomeAddDataAdapter(private val context: Context, val blockCreateWork: (String, String) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null means no rows, because getItemCount falls back to 0 when either the item or its list is
     * null.
     */
    private var dataItem: HomeAddDataItem? = null

    fun setDataItem(dataItem: HomeAddDataItem?) {
        this.dataItem = dataItem
        notifyDataSetChanged()
    }

    private var progressDialog: ProgressDialogNew? = null

    override fun getItemCount(): Int = dataItem?.list?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActivityViewHolder) {
            // Every step is null-safe, so a missing position or name sets a null title instead of
            // throwing.
            holder.binding.tvTitle.text = dataItem?.list?.get(position)?.position?.name
            dataItem?.list?.get(position)?.let {
                val isBlank: Boolean
                // This branch picks both the row's look and the isBlank flag that switches the
                // nested adapter's mode.
                if ("app_blank_create_work" == it.position?.alias) {
                    holder.binding.rootLayout.setBackgroundColor(Color.WHITE)
                    isBlank = true
                    holder.binding.rvList.setPadding(0, 0, 0, context.resources.getDimensionPixelOffset(R.dimen.sw_px_16))
                } else {
                    holder.binding.rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"))
                    isBlank = false
                    holder.binding.rvList.setPadding(context.resources.getDimensionPixelOffset(R.dimen.sw_px_10), 0, context.resources.getDimensionPixelOffset(R.dimen.sw_px_10), 0)
                }
                // A fresh layout manager and nested adapter are built on every bind, so a recycled
                // row keeps nothing from the group it showed before.
                holder.binding.rvList.layoutManager = GridLayoutManager(context, 4)
                val itemAdapter = HomeAddItemAdapter(context, isBlank, blockCreateWork)
                holder.binding.rvList.adapter = itemAdapter
                itemAdapter.setDataItem(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = DataBindingUtil.inflate<LayoutItemAddContentActvityBinding>(LayoutInflater.from(context), R.layout.layout_item_add_content_actvity, parent, false)
        binding.rvList.layoutParams.width = parent.measuredWidth
        return ActivityViewHolder(binding)
    }

    class ActivityViewHolder(val binding: LayoutItemAddContentActvityBinding) : RecyclerView.ViewHolder(binding.root) {
    }
}
