/*
 * Handler on a given looper whose handleMessage only calls the base Handler's, so messages sent to
 * it have no effect.
 */
package com.garlanex.app.presenter.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SilentHandler
        extends Handler {
    final LabelLoadCallback callback;

    SilentHandler(LabelLoadCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
