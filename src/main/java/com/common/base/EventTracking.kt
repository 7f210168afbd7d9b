package com.common.base

import android.view.View
import com.common.base.log.EventTracker

/** Binds the view to its tracking parameters, as the screens do by hand: the tracker records the view with them. */
fun View.bindEventTracking(properties: Map<String, *>) {
    EventTracker.track(this, properties)
}
