package com.garlanex.app.share.view;

import com.garlanex.app.mvp.view.ShareView2;

/**
 * A screen that shares a work through SharePresenter: the waiting dialog while a share runs and
 * how the share ended (ShareView2), and the user stopping to wait.
 */
public interface ShareView extends ShareView2 {

    /** The user stopped waiting for the share (cancelled the dialog). */
    void onShareCancel();
}
