package com.garlanex.app.util.http;

/**
 * Tells whether a HEAD request of {@link OkHttpUtil} reached the resource.
 */
public interface OkHttpGetHeadCallback {
    void getHeadSuccess(boolean success);
}
