/*
 * Shows one page per entry of newTag, where each page is a vertical RecyclerView listing the
 * titles in that tag's contents. The inner item adapter measures its first row after layout and
 * stores that height in itemHeight, which both adapters share. It then calls back into a listener
 * built by onBindViewHolder, which sizes the page's list to row count times itemHeight and reports
 * that height through changeViewHeight. selectPosition reuses the same listener for the tag chosen
 * by the caller.
 */
package com.garlanex.store.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlanex.store.R
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.TagBean

import java.util.ArrayList

/**
 * 活动宫格楼层
 */
class ActivityGridFloorAdapter(
    val context: Context,
    val newTag: ArrayList<TagBean>,
    val floorBean: FloorBean,
    val clickBlock: (position: Int, tagBean: TagBean) -> Unit,
    val changeViewHeight: (height: Int) -> Unit
) :
    RecyclerView.Adapter<ActivityGridFloorAdapter.ViewHolder>() {

    /**
     * Measured height of a single row in pixels, written by the inner adapter once row 0 is laid
     * out; it stays 0 until then, and the listener ignores calls while it is 0.
     */
    var itemHeight: Int = 0

    /**
     * Null until the first page is bound, so selectPosition only updates selectedPosition before
     * that.
     */
    var selectionListener: ((height: Int, manual: Boolean) -> Unit)? = null

    /**
     * Index into newTag, read only on manual resizes; it must be a valid index or
     * newTag[selectedPosition] throws.
     */
    var selectedPosition: Int = 0

    override fun getItemCount(): Int = newTag.size

    /**
     * Call this after changing the shown tag so the list is resized to that tag's number of
     * contents.
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
        selectionListener?.invoke(itemHeight, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val container = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // onBindViewHolder finds this list as the container's child at index 0, so the order of
        // addView matters.
        val recyclerView = RecyclerView(container.context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context)
        }

        container.addView(recyclerView)
        return ViewHolder(container)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A view of any other shape leaves the page unbound instead of failing.
        val container = holder.itemView as? LinearLayout ?: return
        val recyclerView = container.getChildAt(0) as? RecyclerView ?: return
        // Each bind builds its own listener, so it resizes the RecyclerView of this page; the
        // latest one is stored for selectPosition.
        val listener = { height: Int, manual: Boolean ->
            if (height != 0) {
                val measuredHeight = recyclerView.measuredHeight
                // Manual calls count the selected tag's contents, while automatic calls from row
                // measurement count the rows of the adapter now attached.
                val contentHeight =
                    if (manual) newTag[selectedPosition].contents?.size ?: 0 else (recyclerView.adapter as ActivityGridFloorItemAdapter).itemCount
                // For example, 4 contents with a 48 px row give a height of 192 px.
                recyclerView.layoutParams.height = contentHeight * itemHeight
                changeViewHeight(recyclerView.layoutParams.height)
            }
        }
        selectionListener = listener
        // A new item adapter is attached on every bind, carrying this page's tag and listener.
        recyclerView.adapter = ActivityGridFloorItemAdapter(context, newTag[position], listener)
    }

    inner class ActivityGridFloorItemAdapter(
        val context: Context,
        val tagBean: TagBean,
        val block: ((height: Int, manual: Boolean) -> Unit)? = null
    ) :
        RecyclerView.Adapter<ActivityGridFloorItemAdapter.ViewHolder>() {

        /**
         * Null contents give an empty list.
         */
        override fun getItemCount(): Int = tagBean.contents?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.store_activity_grid_floor_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The divider is hidden only under the last row, for example on position 2 of 3 rows.
            if ((position + 1) == itemCount) {
                holder.divider?.visibility = View.INVISIBLE
            } else {
                holder.divider?.visibility = View.VISIBLE
            }

            // The click reports the row index inside this tag, together with the whole tag.
            holder.container?.setOnClickListener { clickBlock(position, tagBean) }
            holder.titleView?.text = tagBean.contents?.get(position)?.title

            // Posting waits until after layout, so measuredHeight is set; only row 0 is measured,
            // and its height is used for every row.
            holder.container?.post {
                if (position == 0) {
                    itemHeight = holder.container?.measuredHeight ?: 0
                    block?.invoke(itemHeight, false)
                }
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var container: ConstraintLayout? = null
            var divider: View? = null
            var titleView: TextView? = null

            init {
                container = view.findViewById(R.id.cl_container)
                divider = view.findViewById(R.id.line)
                titleView = view.findViewById(R.id.tv_content)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
