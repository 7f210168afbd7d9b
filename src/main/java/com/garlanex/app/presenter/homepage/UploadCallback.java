/*
 * Receives the result of a cover upload started by submitShare and posts each outcome as a message
 * to a new handler on the main looper, so the toast, the dialog and the listener call run on the
 * main thread. The success handler gets the uploaded URL, and the three failure kinds all get the
 * same reaction.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Looper;
import android.os.Message;

import com.garlanex.app.util.http.HttpCallbacks;

class UploadCallback implements HttpCallbacks.HttpCallbackListener {
    final MakaShareView shareView;
    final int actionIndex;
    final MakaShareView.ShareInfo2 shareInfo;

    UploadCallback(MakaShareView shareView, MakaShareView.ShareInfo2 shareInfo, int actionIndex) {
        this.shareView = shareView;
        this.shareInfo = shareInfo;
        this.actionIndex = actionIndex;
    }

    @Override
    public void onDataError() {
        new DataErrorHandler(this, Looper.getMainLooper()).sendMessage(new Message());
    }

    @Override
    public void onKeyError() {
        new KeyErrorHandler(this, Looper.getMainLooper()).sendMessage(new Message());
    }

    @Override
    public void onUpLoadOver(String coverUrl, int bW, int bH, int bWP) {
        Message message = new Message();
        message.obj = coverUrl;
        new UploadSuccessHandler(this, Looper.getMainLooper()).sendMessage(message);
    }

    @Override
    public void onUploadError() {
        new UploadErrorHandler(this, Looper.getMainLooper()).sendMessage(new Message());
    }
}
