package com.garlanex.app.presenter.homepage;

import com.garlanex.app.model.homepage.Banner;

import java.util.List;

/**
 * Keeps the home screen's banners between starts.
 */
public interface IBannerModel {

    void saveBannerList(List<Banner> list);

    List<Banner> getSavedBanner();
}
