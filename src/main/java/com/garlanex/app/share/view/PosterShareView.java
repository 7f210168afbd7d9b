package com.garlanex.app.share.view;

import android.content.DialogInterface;

import com.common.base.template.bean.MyProjectModel;

/**
 * The share / settings screen of a work (PosterShareActivity, PosterShareFragment) as
 * PosterSharePresenter drives it.
 */
public interface PosterShareView {

    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();

    /** Share mode of an H5 work: title, description and a cover that can be changed. */
    void showShareInfo(String title, String description);

    /** Share mode of a work that carries no description (video). */
    void showShareTitle(String title);

    /** Share mode of a poster: the poster itself is the cover. */
    void showShareCoverOnly(String title);

    void showSettingInfo(String title, String description);

    void showSettingTitle(String title);

    void showSettingCoverOnly(String title);

    void showCoverImage(String url);

    /** Title and description may be edited, and the toolbar's "my works" is active. */
    void onCreateToolbarMode();

    /** 0: no VIP that removes the logo; 8: the user's VIP removes it. */
    void showVipInfo(int level);

    void showPromoteImage(String url);

    void setPromoteVisibility(int visibility);

    /** The promotion (fission) entry opens url. */
    void setFissionEntryJumpClickListener(String url);

    /** The work's logo is removed: the screen reloads the work. */
    void onLogoRemoved();

    /** The screen reloads the work (refreshProject). */
    void onDefaultAction();

    /** The reloaded work is in. */
    void onFinish();

    void onLoadFailed(String msg);

    void onProjectSaved(MyProjectModel model, boolean exit);

    /** Leaving the page: showFeedback asks for the popup first, back goes back, else save and exit. */
    void onLeaveCheck(boolean showFeedback, boolean back);

    void openMyWorks();
}
