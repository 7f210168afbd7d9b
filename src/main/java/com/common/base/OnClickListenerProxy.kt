/*
 * Wraps a click listener so that clicks arriving within 1000 ms of the last accepted one are
 * dropped. Accepted clicks go to the delegate first; afterwards, a LogParamsProvider tag has its
 * parameters marked as a click and sent to EventTracker.
 */
package com.common.base

import android.view.View
import com.common.base.log.EventTracker
import java.util.Calendar
import java.util.LinkedHashMap

class OnClickListenerProxy(
        private val delegate: View.OnClickListener
) : View.OnClickListener {

    private val minClickInterval = 1000
    private var lastClickTime = 0L
    override fun onClick(v: View) {
        val now = Calendar.getInstance().timeInMillis
        // Strict comparison: after a click accepted at 5000, clicks at 5800 or 6000 are ignored
        // and one at 6001 passes; lastClickTime starting at 0 lets the first click through.
        if (now - lastClickTime > minClickInterval) {
            lastClickTime = now

            delegate.onClick(v)

            v.tag?.let {
                if (it is LogParamsProvider) {
                    try {
                        val logParams = it.getLogParams()
                        logParams?.let {map ->
                            val params  = LinkedHashMap<String, String>()
                            // This writes into the provider's own map before it is copied.
                            map["event_type"] = "click"
                            params.putAll(map)
                            EventTracker.track(v,params)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
