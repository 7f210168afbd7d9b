package com.garlanex.app.poster.presenter;

import android.app.Activity;

import com.common.base.BasePresenter2;
import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.postereditor.api.ResultCallback;
import com.garlanex.app.poster.view.ShareView;
import com.garlanex.app.share.presenter.PosterSharePresenter;
import com.garlanex.app.util.http.HttpApi;
import com.garlanex.store.ui.dialog.HomePopupGate;

/**
 * The older poster share page (PosterImportActivity): the server's content check of the work's
 * title before a share (through the share screen's PosterSharePresenter), and leaving the page.
 */
public class PosterPresenter extends BasePresenter2<ShareView> {

    private final Activity activity;
    private final PosterSharePresenter sharePresenter;

    public PosterPresenter(Activity activity, ShareView view) {
        this.activity = activity;
        this.sharePresenter = new PosterSharePresenter(activity, null);
        attachView(view);
    }

    /** The content check of text ("1" passed, "-1" refused). */
    public void checkContent(MyProjectModel model, String text, ResultCallback<HttpApi.RiskCheckResult> callback) {
        sharePresenter.checkContentRisk(model, text, callback);
    }

    /** Leaving page: the day's home popup first (when it may show), else back (or home). */
    public void exitPage(String page, boolean back) {
        if (getView() != null) {
            getView().onBackOrHome(HomePopupGate.canShow(activity), back);
        }
    }

    @Override
    public void detachView() {
        sharePresenter.detachView();
        super.detachView();
    }
}
