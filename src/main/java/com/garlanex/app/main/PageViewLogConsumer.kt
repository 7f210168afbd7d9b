/*
 * Reports a home page view each time a LogEvent arrives, without reading the event's contents.
 * Each call builds a flat map with fixed event and page types, empty page and referrer object ids,
 * fresh page instance and pageview event ids from LogIdProvider, and the current referrer ids from
 * RefTracker.
 */
package com.garlanex.app.main

import com.common.base.LogEvent
import com.common.base.LogIdProvider
import com.common.base.MakaLogManagerNew
import com.common.base.RefTracker
import io.reactivex.functions.Consumer

internal object PageViewLogConsumer : Consumer<LogEvent> {
    override fun accept(t: LogEvent) {
        // 上报埋点日志
        val logMap = hashMapOf(
                "event_type" to "page_view",
                "page_type" to "home",
                "page_id" to "",
                "ref_page_type" to "",
                "ref_page_id" to "",
                "ref_object_type" to "",
                "ref_object_id" to "",
                "page_inst_id" to LogIdProvider.getInstanceIdHelper().getPageInstId("home"),
                "pageview_event_id" to LogIdProvider.getInstanceIdHelper().getEventId("pageview"),
                "ref_page_inst_id" to RefTracker.getRefPageInstId(),
                "ref_object_inst_id" to RefTracker.getRefObjectInstId(),
                "ref_event_id" to RefTracker.getRefEventId()
        )
        // The map is handed to logNew as built, with no filtering of the empty values.
        MakaLogManagerNew.logNew(logMap)
    }
}
