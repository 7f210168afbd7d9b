/*
 * Finishes a successful cover upload on the main looper: stores the converted image URL in the
 * pending share info and passes it to the listener.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlanex.app.view.createproject.util.MakaUtil;

class UploadSuccessHandler extends Handler {
    final UploadCallback callback;

    UploadSuccessHandler(UploadCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        callback.shareInfo.coverUrl = MakaUtil.getImageUrl(msg.obj.toString());
        callback.shareView.listener.onShareRequested(callback.actionIndex, callback.shareInfo);
        // Clearing the bitmap stops the next submitShare from uploading it again.
        callback.shareView.coverBitmap = null;
    }
}
