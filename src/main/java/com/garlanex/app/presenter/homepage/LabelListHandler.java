/*
 * Delivers a loaded label list to the share dialog on the looper it was built with: handleMessage
 * casts message.obj to a List and passes it, with the callback's label, to the owner's
 * showLabelDialog.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class LabelListHandler extends Handler {
    final LabelLoadCallback callback;

    LabelListHandler(LabelLoadCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        callback.owner.showLabelDialog((List) message.obj, callback.label);
    }
}
