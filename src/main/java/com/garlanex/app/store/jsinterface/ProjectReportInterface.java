/*
 * Carries a share URL from page JavaScript to a registered ShareCallback, moving the call from the
 * WebView bridge thread onto the Looper thread that built this object.
 */
package com.garlanex.app.store.jsinterface;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ProjectReportInterface {
    private Handler mHandler = new Handler();

    @JavascriptInterface
    public void setShareLink(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the post runs, so a null callback drops the url.
                if ( mCallback != null ) {
                    mCallback.shareUrl(url);
                }
            }
        });
    }

    private ShareCallback mCallback;
    public void setShareCallback(ShareCallback callback) {
        mCallback = callback;
    }

    public interface ShareCallback {
        void shareUrl(String url);
    }
}
