package com.garlanex.app.report.editor;

import android.app.Activity;

import com.garlanex.app.postereditor.model.EditorModel;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an editor screen's life: the screen it is attached to, and when the user leaves the
 * editor, the work, how long the editing took and how the user left.
 */
public class LifecycleBridge {

    private WeakReference<Activity> activity;

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void detach() {
        activity = null;
    }

    public void report(EditorModel model, long startTime, String source) {
        Map<String, Object> params = new LinkedHashMap<>();
        Activity screen = activity == null ? null : activity.get();
        params.put("screen", screen == null ? "" : screen.getClass().getSimpleName());
        if (model != null) {
            params.put("work_id", model.getEventId());
            params.put("editor_type", model.getEditType());
        }
        params.put("duration_ms", System.currentTimeMillis() - startTime);
        params.put("source", source);
        com.common.base.log.EventTracker.trackMapEvent("editor_lifecycle", params);
    }
}
