package com.garlanex.app.util.http;

/**
 * Receives the body of an answer of {@link OkHttpUtil} as text; null when the request failed.
 */
public interface OkHttpStringCallBack {
    void onLoadSuccess(String result);
}
