/*
 * Runnable that posts a PreferenceEvent tagged "preference" on the app's util event bus.
 */
package com.garlanex.app.main

import com.common.base.PreferenceEvent
import com.garlanex.app.util.event.EventBus

class PostPreferenceUtilEventTask : Runnable {
    override fun run() {
        EventBus.instance().post(PreferenceEvent("preference"))
    }

    companion object {
        /**
         * A single shared instance, so callers can post this task without creating a new one each
         * time.
         */
        val POST_PREFERENCE_UTIL_EVENT = PostPreferenceUtilEventTask()
    }
}
