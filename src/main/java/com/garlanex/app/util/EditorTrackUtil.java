package com.garlanex.app.util;

import com.common.base.template.bean.MyProjectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracking values of a work that the materials purchase screens carry on (read there as
 * template_id, template_name, first_template, second_template, spec_id and hideShareBtn), as JSON text.
 */
public final class EditorTrackUtil {

    private EditorTrackUtil() {
    }

    public static String getCommonTrackParams(MyProjectModel model) {
        JSONObject json = new JSONObject();
        try {
            json.put("work_id", orEmpty(model.getWorkId()));
            json.put("template_id", orEmpty(model.getTemplateId()));
            json.put("template_name", orEmpty(model.getTitle()));
            json.put("first_template", orEmpty(model.getTemplate_category()));
            json.put("second_template", orEmpty(model.getSecondaryCategoryId()));
            json.put("spec_id", model.getSpec());
            json.put("hideShareBtn", Boolean.TRUE.equals(model.getHideShareBtn()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
