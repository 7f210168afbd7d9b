/*
 * Runnable that posts a PreferenceEvent tagged "preference" onto the core event bus.
 */
package com.garlanex.app.main

import com.common.base.PreferenceEvent as BusEvent
import com.garlanex.core.EventBus

object PreferenceEventPoster :Runnable{
    override fun run() {
        EventBus.CoreEventBus.getInstance().post(BusEvent("preference"))
    }
}
