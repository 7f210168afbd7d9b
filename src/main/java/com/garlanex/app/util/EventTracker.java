package com.garlanex.app.util;

import android.content.Context;

import com.garlanex.app.postereditor.model.EditorModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editors' tracking of what the user does with a work: entering an editor (with the store
 * category it came from), actions and shares of the work, materials used, and how long the editor
 * was open. Events go to the app's tracker ({@link com.common.base.log.EventTracker}); the keys name
 * the tracking values carried in the editor's shared parameters.
 */
public final class EventTracker {

    public static final String KEY = "track_key";
    public static final String PARAM_KEY = "event_track_params";
    public static final String TRACK_PARAM_KEY = "track_params";
    public static final String TOPIC_ID_KEY = "topic_id";
    public static final String TOPIC_NAME_KEY = "topic_name";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_SECOND_CATEGORY = "second_category";

    private static long trackingStart;
    private static String trackingPage;

    private EventTracker() {
    }

    /** The work's key in tracking: its event id, else its local id. */
    public static String getEventKey(EditorModel model) {
        if (model == null) {
            return "";
        }
        String eventId = model.getEventId();
        return eventId == null || eventId.isEmpty() ? model.getLocalId() : eventId;
    }

    public static void trackEditorEnter(EditorModel model, String category, String secondCategory, boolean fromTemplate) {
        Map<String, Object> params = subjectParams(model);
        params.put(KEY_CATEGORY, category);
        params.put(KEY_SECOND_CATEGORY, secondCategory);
        params.put("from_template", fromTemplate);
        com.common.base.log.EventTracker.trackMapEvent("editor_enter", params);
    }

    public static void trackAction(EditorModel model, String action) {
        track(model, action);
    }

    /** An action on a work (or on what stands for it: a model, a project, an id), with labels. */
    public static void track(Object subject, String action, String... labels) {
        Map<String, Object> params = subjectParams(subject);
        params.put("action", action);
        for (int i = 0; i < labels.length; i++) {
            params.put("label" + (i + 1), labels[i]);
        }
        com.common.base.log.EventTracker.trackMapEvent("editor_action", params);
    }

    public static void trackEvent(Object subject, String action) {
        track(subject, action);
    }

    public static void trackProject(Object project, String action, String page, String type) {
        track(project, action, page, type);
    }

    public static void trackShare(Object project, String action, String page, String platform) {
        track(project, action, page, platform);
    }

    public static void onEvent(Context context, String action) {
        track(null, action);
    }

    public static void trackMaterialUse(Object project, String category, String subCategory, String materialId,
                                        float price, String designerId, boolean isVip, String source) {
        Map<String, Object> params = subjectParams(project);
        params.put(KEY_CATEGORY, category);
        params.put(KEY_SECOND_CATEGORY, subCategory);
        params.put("material_id", materialId);
        params.put("price", price);
        params.put("designer_id", designerId);
        params.put("is_vip", isVip);
        params.put("source", source);
        com.common.base.log.EventTracker.trackMapEvent("material_use", params);
    }

    /**
     * The tracking parameter of a work, as passed on to the purchase screen: the JSON object of its
     * template it reads (template_id, template_name, first_template, second_template, spec_id).
     */
    public static String buildParam(EditorModel model) {
        JSONObject json = new JSONObject();
        if (model == null) {
            return json.toString();
        }
        try {
            json.put("template_id", model.getTemplateId() == null ? "" : model.getTemplateId());
            json.put("template_name", model.getTitle() == null ? "" : model.getTitle());
            json.put("first_template", model.getCategory() == null ? "" : model.getCategory());
            json.put("second_template", model.getSecondCategory() == null ? "" : model.getSecondCategory());
            json.put("spec_id", model.getSpec());
        } catch (JSONException ignored) {
            // put only fails on a NaN number, which none of these is
        }
        return json.toString();
    }

    /** Starts timing a screen (the editor); stopTracking reports how long it was open. */
    public static void startTracking(Context context) {
        trackingStart = System.currentTimeMillis();
        trackingPage = context == null ? "" : context.getClass().getSimpleName();
    }

    public static void stopTracking() {
        if (trackingStart == 0) {
            return;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("page", trackingPage);
        params.put("duration_ms", System.currentTimeMillis() - trackingStart);
        trackingStart = 0;
        com.common.base.log.EventTracker.trackMapEvent("page_stay", params);
    }

    private static Map<String, Object> subjectParams(Object subject) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (subject instanceof EditorModel) {
            params.put("work_id", getEventKey((EditorModel) subject));
            params.put("template_id", ((EditorModel) subject).getTemplateId());
        } else if (subject != null) {
            params.put("work", String.valueOf(subject));
        }
        return params;
    }
}
