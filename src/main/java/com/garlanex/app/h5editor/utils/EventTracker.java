package com.garlanex.app.h5editor.utils;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.model.EditorModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editors' event tracking: events (with a value and labels, or parameters) about the work being
 * edited or shared, saves, exports and shares, and how long the editing took (startTiming to
 * flush). Each event carries the current work and goes to the app's tracker
 * ({@link com.common.base.log.EventTracker}).
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EditorModel editor;
    private MyProjectModel shareWork;
    private String shareType;
    private long timingStart;
    private long exportStart;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void setEditor(EditorModel editor) {
        this.editor = editor;
    }

    public void setShareWork(MyProjectModel shareWork) {
        this.shareWork = shareWork;
    }

    /** An event with a value and labels (label1, label2 ...). */
    public void track(String event, long value, String... labels) {
        Map<String, Object> params = workParams();
        params.put("value", value);
        for (int i = 0; i < labels.length; i++) {
            params.put("label" + (i + 1), labels[i]);
        }
        send(event, params);
    }

    public void trackEvent(String event, long value, String... labels) {
        track(event, value, labels);
    }

    public void trackSimpleEvent(String event, long value, String... labels) {
        track(event, value, labels);
    }

    public void report(String event, long value, String... labels) {
        track(event, value, labels);
    }

    public void logEvent(String event, long value, String... labels) {
        track(event, value, labels);
    }

    /** An action on something (e.g. "click", "show"). */
    public void trackEvent(String event, String action) {
        Map<String, Object> params = workParams();
        params.put("action", action);
        send(event, params);
    }

    /** An event with the given parameters, or with one action when given a text. */
    public void onEvent(String event, Object paramsOrAction) {
        if (paramsOrAction instanceof Map) {
            trackEventWithParams(event, (Map<?, ?>) paramsOrAction);
        } else {
            trackEvent(event, String.valueOf(paramsOrAction));
        }
    }

    public void trackEventWithParams(String event, Map<?, ?> extra) {
        Map<String, Object> params = workParams();
        if (extra != null) {
            for (Map.Entry<?, ?> entry : extra.entrySet()) {
                params.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        send(event, params);
    }

    /** A work saved (the save began at startTime): how long it took, where from, whether it worked. */
    public void trackSave(long startTime, String page, boolean success, String message, boolean isNewWork) {
        Map<String, Object> params = workParams();
        params.put("duration", System.currentTimeMillis() - startTime);
        params.put("page", page);
        params.put("success", success);
        params.put("message", message);
        params.put("new_work", isNewWork);
        send("editor_save", params);
    }

    public void trackVideoEvent(String event, String workId, boolean success) {
        Map<String, Object> params = workParams();
        params.put("work_id", workId);
        params.put("success", success);
        send(event, params);
    }

    public void trackProject(MyProjectModel project) {
        Map<String, Object> params = workParams();
        if (project != null) {
            params.put("work_id", project.getWorkId());
            params.put("template_id", project.getTemplateId());
        }
        send("work_preview", params);
    }

    /** An export starts now; the next "dev_editor_export" event gets how long it took. */
    public void trackExportStart() {
        exportStart = System.currentTimeMillis();
        send("dev_editor_export_start", workParams());
    }

    public void reportShareType(String type) {
        shareType = type;
        Map<String, Object> params = workParams();
        params.put("share_type", type);
        send("work_share_type", params);
    }

    public void reportShareResult(String editorType, String workId, boolean success, String message) {
        Map<String, Object> params = workParams();
        params.put("editor_type", editorType);
        params.put("work_id", workId);
        params.put("share_type", shareType);
        params.put("success", success);
        params.put("message", message);
        send("work_share_result", params);
    }

    /** Starts timing the editing; flush reports the time spent. */
    public void startTiming() {
        timingStart = System.currentTimeMillis();
    }

    public void flush() {
        if (timingStart == 0) {
            return;
        }
        Map<String, Object> params = workParams();
        params.put("duration_ms", System.currentTimeMillis() - timingStart);
        timingStart = 0;
        send("editor_stay", params);
    }

    /** Forgets the work, the share and the timing (the editor closed). */
    public void reset() {
        editor = null;
        shareWork = null;
        shareType = null;
        timingStart = 0;
        exportStart = 0;
    }

    private Map<String, Object> workParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        if (editor != null) {
            params.put("work_id", editor.getEventId());
            params.put("editor_type", editor.getEditType());
        } else if (shareWork != null) {
            params.put("work_id", shareWork.getWorkId());
        }
        return params;
    }

    private void send(String event, Map<String, Object> params) {
        if (exportStart != 0 && "dev_editor_export".equals(event)) {
            params.put("export_ms", System.currentTimeMillis() - exportStart);
            exportStart = 0;
        }
        com.common.base.log.EventTracker.trackMapEvent(event, params);
    }
}
