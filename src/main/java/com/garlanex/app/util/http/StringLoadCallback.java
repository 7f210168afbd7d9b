package com.garlanex.app.util.http;

/**
 * Receives the body of an answer of {@link HttpManager} as text, on the main thread; null when
 * the request failed.
 */
public interface StringLoadCallback {
    void onLoadSuccess(String body);
}
