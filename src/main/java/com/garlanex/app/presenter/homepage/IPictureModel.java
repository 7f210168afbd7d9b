package com.garlanex.app.presenter.homepage;

import com.garlanex.app.model.createproject.PictureModel;

import java.util.List;

/**
 * Keeps the picture library between starts: the pictures of each category, the cloud pictures and
 * the categories.
 */
public interface IPictureModel {

    List<PictureModel> getSavedData(String cateId);

    void saveData(List<PictureModel> pictureModels, String cateId);

    List<PictureModel> getSavedCloudData(String cateId);

    void saveCloudData(List<PictureModel> pictureModels);

    List<PictureModel> getSavedClassifyData();

    void saveClassifyData(List<PictureModel> pictureModels);
}
