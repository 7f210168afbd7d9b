/*
 * Refresh that HotKeyTemplateCallback posts when the list is mid-layout; any failure, such as a
 * holder of another type, is swallowed.
 */
package com.garlanex.store.ui.floor

internal class NotifyAdapterRunnable(private val owner: HotKeyTemplateCallback) : Runnable {
    override fun run() {
        runCatching {
            (owner.holder as HomeFloorsRecyclerAdapter.BaseViewHolder).riChildRecyclerView?.adapter?.notifyDataSetChanged()
        }
    }

}
