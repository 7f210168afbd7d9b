package com.garlanex.app.mvp.view;

import android.content.DialogInterface;

/**
 * The save-to-album dialog as SaveLocalPresenter drives it. Two versions of the dialog implement it:
 * SaveLocalFragment overrides the first group of setters (title, message, subtitle, poster and video
 * hints), SavePosterRemindFragment the second (save title, mobile title, HD poster/video titles, HD
 * poster description). Each setter of one group hands on to its twin in the other, so the presenter
 * drives either dialog; an implementation overrides one whole group.
 */
public interface SaveLocalView {
    void showDialog(DialogInterface.OnCancelListener cancelListener);

    void hideDialog();

    void dismissDialog();

    default void setTitle(String title) {
        setSaveTitle(title);
    }

    /** The label of the ordinary (mobile) save. */
    default void setMessage(String message) {
        setSaveMobileTitle(message);
    }

    /** The line that explains the HD poster save. */
    default void setSubtitleVisibility(int visibility) {
        setSaveHDPosterDesVisibility(visibility);
    }

    default void setPosterHintVisibility(int visibility) {
        setSaveHDPosterTitleVisibility(visibility);
    }

    default void setVideoHintVisibility(int visibility) {
        setSaveHDVideoTitleVisibility(visibility);
    }

    default void setSaveTitle(String title) {
        setTitle(title);
    }

    default void setSaveMobileTitle(String title) {
        setMessage(title);
    }

    default void setSaveHDPosterDesVisibility(int visibility) {
        setSubtitleVisibility(visibility);
    }

    default void setSaveHDPosterTitleVisibility(int visibility) {
        setPosterHintVisibility(visibility);
    }

    default void setSaveHDVideoTitleVisibility(int visibility) {
        setVideoHintVisibility(visibility);
    }
}
