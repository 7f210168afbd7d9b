/*
 * Runnable that posts a PreferenceEvent tagged "preference" on the core event bus.
 */
package com.garlanex.app.main

import com.common.base.PreferenceEvent
import com.garlanex.core.EventBus as CoreEventBus

class PostPreferenceEventTask : Runnable {
    override fun run() {
        CoreEventBus.instance().post(PreferenceEvent("preference"))
    }

    companion object {
        /**
         * A single shared instance, so callers can post this task without creating a new one each
         * time.
         */
        val POST_PREFERENCE_EVENT = PostPreferenceEventTask()
    }
}
