/*
 * Handles a failed upload on the given looper by showing the upload failure toast and reopening
 * the share dialog.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlanex.app.R;
import com.garlanex.app.util.remind.ToastUtil;

class UploadErrorHandler extends Handler {
    final UploadCallback callback;

    UploadErrorHandler(UploadCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ToastUtil.showToast(R.string.maka_upLoadImage_fails);
        // Reopens the dialog that submitShare dismissed.
        callback.shareView.shareDialog.show();
    }
}
