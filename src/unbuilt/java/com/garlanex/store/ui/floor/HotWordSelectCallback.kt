/*
 * Turns a hot-word choice into a template request. It asks the adapter for data for the first hot
 * word's floor and the chosen filter, and passes a HotKeyTemplateCallback carrying the filter name
 * to apply the result.
 */
package com.garlanex.store.ui.floor

import androidx.recyclerview.widget.RecyclerView
import com.garlanex.store.data.FloorBean
import com.garlanex.store.data.HotWordBean

internal class HotWordSelectCallback(
    private val hotWords: List<HotWordBean>,
    val adapter: HomeFloorsRecyclerAdapter,
    private val floorBean: FloorBean,
    val holder: RecyclerView.ViewHolder,
    private val position: Int
) : (String, String, Long) -> Unit {

    override fun invoke(filter_id: String, filter_name: String, hotKeyIndex: Long) {
        // hotWords[0] requires a non-empty list.
        adapter.notifyHotKeyAction(
            hotWords[0].floor_id.toString(),
            filter_id,
            hotKeyIndex,
            callback = HotKeyTemplateCallback(this, filter_name)
        )
    }
}
