package com.garlanex.app.common.webview;

import android.graphics.Bitmap;
import android.os.Build;

import com.garlanex.app.stats.web.WebLoadReporter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

/**
 * Tracks a page's load state with the WebViewContainer STATUS codes while forwarding each
 * navigation callback to an optional Callback. onPageStarted marks LOADING and records the start
 * time. onPageFinished marks LOADED unless an error was recorded. A main-frame error marks ERROR
 * and reports the elapsed time to WebLoadReporter as a failed load. mStartTS is cleared after use,
 * so a start time is reported at most once.
 */
public class WebViewClientWrapper extends WebViewClient {
    private int mStatus;

    private Callback mCallback;
    /**
     * Start of the current load in epoch milliseconds; 0 means no start time is pending.
     */
    private double mStartTS;

    public interface Callback {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageStarted(WebView webView, String s, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error);
    }

    public WebViewClientWrapper(Callback callback) {
        mCallback = callback;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Set before the try, so the status is LOADED even if the callback throws, unless the load
        // already failed.
        if (mStatus != WebViewContainer.STATUS_ERROR) {
            mStatus = WebViewContainer.STATUS_LOADED;
        }
        try {
            super.onPageFinished(webView, url);
            if (this.mCallback != null) {
                this.mCallback.onPageFinished(webView, url);
            }
            if (mStartTS > 0) {
                new Date().getTime();
                mStartTS = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException(e.getMessage()));
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Set on every new load, so an ERROR left by the previous page does not carry over.
        mStatus = WebViewContainer.STATUS_LOADING;
        if (this.mCallback != null) {
            this.mCallback.onPageStarted(webView, s, bitmap);
        }
        mStartTS = new Date().getTime();
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
        // From API 23, only main-frame errors change the status, so a failed image or script does
        // not mark the page broken; below that level every error does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (request.isForMainFrame()) {
                mStatus = WebViewContainer.STATUS_ERROR;
                if (request != null && request.getUrl() != null && mStartTS > 0) {
                    // Example: a load started at 1000 ms and failing at 1450 ms reports a cost of
                    // 450.
                    long cost = (long)(new Date().getTime() - this.mStartTS);
                    WebLoadReporter.getInstance().reportLoad(
                            request.getUrl().toString(),
                            cost, false, null
                    );
                    mStartTS = 0;
                }

            }
        } else {
            mStatus = WebViewContainer.STATUS_ERROR;
        }
        if (this.mCallback != null) {
            this.mCallback.onReceivedError(webView, request, error);
        }
    }

    /**
     * Lets the owner force a state from outside, such as STATUS_CANCELED or STATUS_PENDING.
     */
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        if (this.mCallback != null) {
            return this.mCallback.shouldOverrideUrlLoading(webView, s);
        }
        // With no callback, returning true tells the WebView the host has handled the URL, so it
        // does not navigate by itself.
        return true;
    }

}
