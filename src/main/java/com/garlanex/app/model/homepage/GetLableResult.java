/*
 * Gson result holding two lists of LabelModel, read from "functionTags" and "industryTags". If
 * either key is absent from the JSON, Gson leaves that list null.
 */
package com.garlanex.app.model.homepage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description：tag标签
 */

public class GetLableResult {

    @SerializedName("functionTags")
    private List<LabelModel> mFunctionLabels; // 功能标签
    @SerializedName("industryTags")
    private List<LabelModel> mIndustryLabels; // 行业标签

    public List<LabelModel> getFunctionLabels() {
        return mFunctionLabels;
    }

    public List<LabelModel> getIndustryLabels() {
        return mIndustryLabels;
    }

    public void setFunctionLabels(List<LabelModel> functionLabels) {
        mFunctionLabels = functionLabels;
    }

    public void setIndustryLabels(List<LabelModel> industryLabels) {
        mIndustryLabels = industryLabels;
    }
}
