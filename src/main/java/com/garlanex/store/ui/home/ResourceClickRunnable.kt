/*
 * Sends a banner click as a resource_click tracking event. With a null banner the event is still
 * sent, and org.json leaves out resource_id.
 */
package com.garlanex.store.ui.home

import com.garlanex.store.bean.NewBanner
import com.common.base.log.EventTracker
import org.json.JSONObject

class ResourceClickRunnable(private val banner:NewBanner?):Runnable {
    override fun run() {
        val json = JSONObject()
        json.put("resource_alias", "app_home_v1")
        json.put("resource_id", banner?.resource_id)
        json.put("site_id", "home")
        json.put("site_name", "首页Banner")
        EventTracker.trackEvent("resource_click", json)
    }

}
