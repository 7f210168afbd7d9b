package com.garlanex.app.common.webview;

/**
 * webview 刷新 event
 */
public class WebViewRefreshEvent  {
}
