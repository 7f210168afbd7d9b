package com.common.base.router.services.webview;

/**
 * A fragment that shows a web page: the host tells it which page to load.
 */
public interface WebViewFragmentApi {
    void startLoadUrl(String url);
}
