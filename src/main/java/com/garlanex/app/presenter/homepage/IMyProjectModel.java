package com.garlanex.app.presenter.homepage;

import com.garlanex.app.model.homepage.MyProjectModel;

import java.util.List;

/** The user's works kept on the device: the saved list, and the page data read from a work's answer. */
public interface IMyProjectModel {
    /** Reads the page data of a work's answer into the model; true when there was some. */
    boolean getPdata(String object, MyProjectModel myProjectModel);

    void saveMyProjectList(List<MyProjectModel> object);

    List<MyProjectModel> getSavedMyProjectList(String tag);

    void clear();
}
