/*
 * Receives one batch of templates from a load-more request.
 */
package com.garlanex.store.ui.floor

import com.common.base.MakaLogManagerNew
import com.garlanex.store.data.TemplateBean

import java.util.ArrayList
import java.util.LinkedHashMap

class LoadMoreResultHandler(private val listener: LoadMoreListener) : (ArrayList<TemplateBean>) -> Unit {
    override fun invoke(t: ArrayList<TemplateBean>) {
        // An empty batch ends loading and logs a show event for the waterfall's more button, with
        // order 0.
        if (t.size == 0) {
            listener.adapter.loadMoreEnd()
            val map = LinkedHashMap<String, String>()
            map["event_type"] = "show"
            map["page_type"] = "site_channel"
            map["page_id"] = ""
            map["parent_type"] = "floor"
            map["parent_id"] = ""
            map["object_type"] = "floor_waterfall_more_btn"
            map["object_id"] = ""
            map["object_order"] = "0"
            MakaLogManagerNew.logNew(map)
        } else {
            // Templates are added to the floor's own list as well as to the adapter, keeping the
            // two in step, before loading is marked complete.
            listener.floor.template.addAll(t)
            listener.adapter?.addData(t)
            listener.adapter?.loadMoreComplete()
        }
    }
}
