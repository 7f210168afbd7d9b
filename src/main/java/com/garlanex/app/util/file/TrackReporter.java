package com.garlanex.app.util.file;

import android.view.View;

import com.common.base.log.EventTracker;

import java.util.Map;

/** Records a tracked view's event (a click) with the properties that the view carries, on the app's tracker. */
public class TrackReporter {

    public static void report(View view, Map<String, String> properties) {
        String type = properties.get("event_type");
        EventTracker.trackMapEvent(type == null || type.isEmpty() ? "click" : type, properties);
    }
}
