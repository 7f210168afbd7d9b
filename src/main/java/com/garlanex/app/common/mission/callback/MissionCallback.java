package com.garlanex.app.common.mission.callback;

import android.util.Log;

/**
 * Receives the result of a mission on the main thread: the data on success, or the error code
 * and message. Callers take the error under either name, onError or onFailure.
 */
public interface MissionCallback<T> {
    void onSuccess(T data);

    default void onError(int code, String message) {
        onFailure(code, message);
    }

    /** The name some missions report an error under; it goes to onError. */
    default void onFailed(int code, String message) {
        onError(code, message);
    }

    /** Reached when onError is not overridden; a callback that takes no error has it logged. */
    default void onFailure(int code, String message) {
        Log.w("MissionCallback", "mission failed: " + code + " " + message);
    }
}
