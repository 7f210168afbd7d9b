/*
 * Wraps a click listener so that any tap arriving within one second of the last accepted tap is
 * dropped. After forwarding an accepted tap, it copies the view tag's tracking map, adds a
 * lowercase click event type and reports the copy. Any tracking failure is printed instead of
 * thrown.
 */
package com.garlanex.app.util.file

import android.view.View
import com.common.base.data.BaseViewTagEvent
import java.util.Calendar
import java.util.LinkedHashMap

class OnClickListenerProxy(private val listener: View.OnClickListener) :
    View.OnClickListener {
    private var lastClickTime: Long = 0
    private val clickInterval: Int = 1000  //1000毫秒
    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // The comparison is strict: if the last accepted tap was at 5000 ms, a tap at 6000 ms is
        // dropped and one at 6001 ms passes.
        if (currentTime - lastClickTime > clickInterval) {
            lastClickTime = currentTime
            listener.onClick(v)


            // 埋点
            runCatching {
                if (v.tag != null && v.tag is BaseViewTagEvent) {
                    val event = v.tag as BaseViewTagEvent
                    event.let {
                        val eventMap = it.trackMap
                        eventMap?.apply {
                            val map = LinkedHashMap<String, String>()
                            map.putAll(this)
                            map.put("event_type", TrackType.CLICK.toString().lowercase())
                            TrackReporter.report(v, map)
                        }
                    }
                }
            }.onFailure { it.printStackTrace() }

        }
    }
}
