package com.garlanex.app.presenter.homepage;

import com.garlanex.app.model.homepage.DesignNormalModel;

import java.util.List;

/**
 * Reads a category's designs from the server's answer, and keeps them by category between starts.
 */
public interface IDesignNormalModel {

    List<DesignNormalModel> parseData(String json);

    List<DesignNormalModel> getSavedData(String keyCate);

    void savedData(List<DesignNormalModel> list, String keyCate);
}
