package com.garlanex.app.presenter.homepage;

import com.garlanex.app.model.homepage.LabelModel;

import java.util.List;

/**
 * Keeps the function and industry labels between starts. The get and getSaved forms read the
 * saved labels as the load forms do.
 */
public interface ILabelModel {

    void saveIndustryLabels(List<LabelModel> list);

    void saveFunctionLabels(List<LabelModel> list);

    List<LabelModel> loadIndustryLabels();

    List<LabelModel> loadFunctionLabels();

    default List<LabelModel> getIndustryLabels() {
        return loadIndustryLabels();
    }

    default List<LabelModel> getFunctionLabels() {
        return loadFunctionLabels();
    }

    default List<LabelModel> getSavedIndustryLabels() {
        return loadIndustryLabels();
    }

    default List<LabelModel> getSavedFunctionLabels() {
        return loadFunctionLabels();
    }
}
