package com.garlanex.app.presenter.homepage;

/**
 * How saving a work's share settings (title, description, cover, labels, open flag) on the server
 * ended.
 */
public interface ShareDialogCallback {
    void onUpdateSuccess();

    void onUpdateFail();
}
