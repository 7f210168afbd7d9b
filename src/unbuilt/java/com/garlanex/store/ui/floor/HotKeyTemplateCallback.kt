/*
 * Applies a loaded template result to the floor's child list. It stores the chosen index, tags the
 * data with the filter name, reports exposure for the items still shown, then swaps in the new
 * rows and refreshes.
 */
package com.garlanex.store.ui.floor

import com.garlanex.store.bean.HotKeyTemplateData
import com.garlanex.store.ui.adapter.HotKeyStaggerGridAdapter

/**
 * 模板数据
 */
internal class HotKeyTemplateCallback(private val owner: HotWordSelectCallback, private val filterName: String) :
    (HotKeyTemplateData, Int) -> Unit {
    override fun invoke(it: HotKeyTemplateData, index: Int) {
        // Recorded before the empty check, so the index changes even when no rows load.
        adapter.setHotKeyIndex(index)
        val rows = it.rows
        //未加载到数据
        if (rows.isNullOrEmpty()) {
            return
        }

        // Exposure is then tracked on the adapter while it still holds the previous rows, before
        // replaceItems overwrites them.
        it.filterName = filterName
        (holder as HomeFloorsRecyclerAdapter.BaseViewHolder).riChildRecyclerView?.apply {
            (adapter as HotKeyStaggerGridAdapter?)?.trackExposure(this)
        }


        // Resets the list to the top so the new rows show from their start.
        if (rows.isNotEmpty()) {
            holder.riChildRecyclerView?.scrollTo(0, 0)
        }
        //set new data
        (holder.riChildRecyclerView?.adapter as HotKeyStaggerGridAdapter).replaceItems(rows)
        (holder.riChildRecyclerView?.adapter as HotKeyStaggerGridAdapter).setFilterName(filterName)

        holder.riChildRecyclerView?.removeCallbacks(null)
        // RecyclerView throws if notified while computing a layout, so in that case the refresh is
        // posted to run after the pass.
        if (holder.riChildRecyclerView?.isComputingLayout == true) {
            holder.riChildRecyclerView?.post(NotifyAdapterRunnable(this))
        } else {
            holder.riChildRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Copied from the owner at construction, so they are set before invoke can run.
     */
    val adapter = owner.adapter
    val holder = owner.holder

}
