/*
 * Gson-mapped result holding a list of template models from the "templates" key and a count from
 * the "total" key.
 */
package com.garlanex.app.model.homepage.store;

import com.common.base.template.bean.TemplateModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionTemplateResult {
    @SerializedName(value = "templates")
    private List<TemplateModel> templateModels;    //模版列表

    /**
     * The count is kept as a String, so callers must parse it before doing arithmetic.
     */
    @SerializedName(value = "total")
    private String total;  //总数

    public List<TemplateModel> getTemplateModels() {
        return templateModels;
    }

    public String getTotal() {
        return total;
    }
}
