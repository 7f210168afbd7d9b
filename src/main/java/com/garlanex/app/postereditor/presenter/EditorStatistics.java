package com.garlanex.app.postereditor.presenter;

import com.common.base.log.EventTracker;
import com.garlanex.app.postereditor.model.EditorModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editors' statistics: failures of loading, uploading and checking a work (an event with an
 * error code and message) and the user's actions in the editor (buttons, materials, leaving), each
 * with the work it concerns; they go to the app's {@link EventTracker}.
 */
public class EditorStatistics {

    private static final EditorStatistics INSTANCE = new EditorStatistics();

    public static EditorStatistics getInstance() {
        return INSTANCE;
    }

    /** A failure of the given kind, e.g. "upload_pic_fail" with code "1002". */
    public void report(String event, String code, String message) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("code", code);
        params.put("message", message);
        EventTracker.trackMapEvent(event, params);
    }

    public void reportEvent(String event, String code, String message) {
        report(event, code, message);
    }

    /** A work saved from the editor. */
    public void reportSave(EditorModel model, String projectId) {
        Map<String, Object> params = workParams(model);
        params.put("project_id", projectId);
        EventTracker.trackMapEvent("editor_save", params);
    }

    public static void reportButtonClick(EditorModel model, String button) {
        Map<String, Object> params = workParams(model);
        params.put("button_name", button);
        EventTracker.trackMapEvent("editor_button_click", params);
    }

    public static void reportOperation(EditorModel model, String operation) {
        Map<String, Object> params = workParams(model);
        params.put("operation", operation);
        EventTracker.trackMapEvent("editor_operation", params);
    }

    /** The user left the editor in the given way after the given number of seconds. */
    public static void reportLeave(EditorModel model, String way, String seconds) {
        Map<String, Object> params = workParams(model);
        params.put("leave_type", way);
        params.put("duration", seconds);
        EventTracker.trackMapEvent("editor_leave", params);
    }

    public static void trackEvent(EditorModel model, String action) {
        Map<String, Object> params = workParams(model);
        params.put("action", action);
        EventTracker.trackMapEvent("editor_action", params);
    }

    public static void trackMaterialClick(EditorModel model, String category, String name, String tagId, float price,
                                          String designerId, boolean isVip, String source) {
        Map<String, Object> params = workParams(model);
        params.put("category", category);
        params.put("material_name", name);
        params.put("tag_id", tagId);
        params.put("price", price);
        params.put("designer_id", designerId);
        params.put("is_vip", isVip);
        params.put("source", source);
        EventTracker.trackMapEvent("editor_material_click", params);
    }

    private static Map<String, Object> workParams(EditorModel model) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (model != null) {
            params.put("work_id", model.getEventId());
            params.put("template_id", model.getTemplateId());
        }
        return params;
    }
}
