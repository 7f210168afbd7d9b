package com.garlanex.app.postereditor.resource.callback;

/**
 * Result of loading a resource (file, bitmap, typeface, size): onComplete with the value, or
 * onError with a message and an error code.
 */
public interface ResourceCallback<T> {

    void onComplete(T result);

    void onError(String message, int errorCode);
}
