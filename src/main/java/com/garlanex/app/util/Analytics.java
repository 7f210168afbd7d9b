package com.garlanex.app.util;

import com.common.base.log.EventTracker;

import java.util.Map;

/**
 * Named analytics events of the app, recorded through the event tracker.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void onEvent(String event, Map<String, String> params) {
        EventTracker.onEvent(event, params, new int[0]);
    }
}
