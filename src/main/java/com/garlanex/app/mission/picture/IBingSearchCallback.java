package com.garlanex.app.mission.picture;

import com.garlanex.app.model.createproject.PictureModel;

import java.util.List;

/**
 * Follows a web picture search of {@link ABingSearch}.
 */
public interface IBingSearchCallback {
    void onPreSearch();

    void onSearchSuccess(List<PictureModel> pictures);

    void onSearchNull();

    void onNetWorkError();
}
