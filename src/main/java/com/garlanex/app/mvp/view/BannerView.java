package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

import com.garlanex.app.store.model.BannerModel;

import java.util.List;

/** A screen that shows a list of banners (the activity centre). */
public interface BannerView {
    void showBanners(List<BannerModel> bannerModels);

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();
}
