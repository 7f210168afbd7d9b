package com.garlanex.app.util;

import com.common.base.template.bean.MyProjectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A work's tracking values as the materials purchase screen takes them (its workTrackJson): the
 * template, its categories and spec, and whether the work hides its share button.
 */
public final class WorkStatistics {

    private WorkStatistics() {
    }

    public static String getFromCode(MyProjectModel model) {
        JSONObject json = new JSONObject();
        if (model == null) {
            return json.toString();
        }
        try {
            json.put("template_id", model.getTemplateId() == null ? "" : model.getTemplateId());
            json.put("template_name", model.getTitle() == null ? "" : model.getTitle());
            json.put("first_template", model.getCategoryId() == null ? "" : model.getCategoryId());
            json.put("second_template", model.getSecondaryCategoryId() == null ? "" : model.getSecondaryCategoryId());
            json.put("spec_id", model.getSpec());
            json.put("hideShareBtn", Boolean.TRUE.equals(model.getHideShareBtn()));
        } catch (JSONException ignored) {
            // put only fails on a NaN number, which none of these is
        }
        return json.toString();
    }
}
