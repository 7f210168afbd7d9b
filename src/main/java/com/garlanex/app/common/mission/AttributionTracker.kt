package com.garlanex.app.common.mission

import android.content.Context
import com.common.base.log.EventTracker
import org.json.JSONObject

/**
 * Reports where an install came from (an app store's track id, channel, task and callback, with
 * the device ids the store matches it by) as the analytics event "app_attribution".
 */
class AttributionTracker {
    fun track(context: Context, params: Map<String, String>) {
        val properties = JSONObject()
        for ((key, value) in params) {
            properties.put(key, value)
        }
        properties.put("package", context.packageName)
        EventTracker.track("app_attribution", properties)
    }
}
