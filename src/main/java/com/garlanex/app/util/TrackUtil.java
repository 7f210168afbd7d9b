package com.garlanex.app.util;

import com.common.base.log.EventTracker;
import com.common.base.template.bean.MyProjectModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Click tracking of a work's actions, and the keys under which a template's source and title travel into the
 * editor's shared tracking parameters.
 */
public final class TrackUtil {

    public static final String KEY_FROM = "bundle_from";
    public static final String KEY_ITEM_TITLE = "bundle_item_title";

    private TrackUtil() {
    }

    /** One "click" event for the work: which module, page and button. */
    public static void trackClick(MyProjectModel model, String module, String page, String button) {
        Map<String, Object> params = new HashMap<>();
        if (model != null) {
            params.put("work_id", model.getWorkId());
            params.put("template_id", model.getTemplateId());
        }
        params.put("module_name", module);
        params.put("page_name", page);
        params.put("button_name", button);
        EventTracker.track("click", params, new int[0]);
    }
}
