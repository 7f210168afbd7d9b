package com.garlanex.app.poster.view;

import com.common.base.template.bean.MyProjectModel;
import com.garlanex.app.mvp.view.ShareView2;
import com.garlanex.app.postereditor.share.SaveDialogAfterSaveProjectFragment;
import com.garlanex.store.bean.FeedbackGuideInfo;

/**
 * The older share page of a poster (PosterImportActivity) as its presenters drive it: the waiting
 * dialog and the share's end (ShareView2, from SharePresenter), leaving the page (PosterPresenter),
 * the saved images' result (the save dialog's SaveResultListener), and the page's load callbacks.
 */
public interface ShareView extends ShareView2, SaveDialogAfterSaveProjectFragment.SaveResultListener {

    void onReady();

    void showSaveResult(boolean result);

    /** The save dialog's result is the page's save result. */
    @Override
    default void onSaveResult(boolean success) {
        showSaveResult(success);
    }

    void showHome(String param);

    void hideHome(String param);

    void onMessageLoaded(String msg);

    void onDataLoadStart();

    void onDataLoadEnd();

    void onRefreshed();

    void onReset();

    void onProjectUpdated(MyProjectModel project, boolean remote);

    void onFeedbackGuideLoaded(FeedbackGuideInfo info);

    void onCountLoaded(Integer count);

    void onPairLoaded(String name, String content);

    void onTextLoaded(String text);

    void onTextPairLoaded(String k, String v);

    void onUrlLoaded(String url);

    void onIndexLoaded(int n);

    void onNameLoaded(String name);

    void onCodeLoaded(int p);

    void onLabelLoaded(String text);

    void onKeyLoaded(String key);

    void onValueLoaded(String value);

    void onLevelLoaded(int p);

    /** Leaving: finish asks for the day's home popup first; else goHome goes back, or home. */
    void onBackOrHome(boolean finish, boolean goHome);
}
