/*
 * Holds one view and the latest request: attachView must come before requestBanners, which shows a
 * cancellable dialog, loads the banners on an IO thread and delivers them on the main thread;
 * detachView drops the view and disposes that request. Success and failure both end in show, which
 * hides the dialog and always passes a non-null list.
 */
package com.garlanex.app.mvp.presenter;

import com.common.base.utils.RxSchedulers;
import com.garlanex.app.MakaApplicationLike;
import com.garlanex.app.mvp.view.BannerView;
import com.garlanex.app.store.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Loads the banners of the activity centre (banner layout "exercise_center") for a BannerView; a failed request shows
 * an empty list.
 */
public class BannerPresenter {

    static final String LAYOUT = "exercise_center";

    private BannerView view;
    private Disposable disposable;

    public void attachView(BannerView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void requestBanners() {
        if (view == null) {
            return;
        }
        // Cancelling the dialog disposes the request, so neither result reaches show.
        view.showDialog(dialog -> {
            if (disposable != null) {
                disposable.dispose();
            }
        });
        disposable = MakaApplicationLike.getHttpApi().loadBanner(LAYOUT, "", "")
                .compose(RxSchedulers.ioToMain())
                .subscribe(result -> {
                    // A missing data object or banner list becomes an empty list, like a failure.
                    List<BannerModel> banners = result.getData() == null ? null : result.getData().getMBanners();
                    show(banners == null ? new ArrayList<>() : banners);
                }, error -> show(new ArrayList<>()));
    }

    private void show(List<BannerModel> banners) {
        // After detachView the view is null, so a late answer is dropped.
        if (view != null) {
            view.hideDialog();
            view.showBanners(banners);
        }
    }
}
