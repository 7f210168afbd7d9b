package com.garlanex.app.common.loader;

import com.garlanex.app.common.mission.callback.MissionCallback;

/**
 * Loaders of the app's data report to a {@link LoadCallback}: the loaded result, or the error code
 * and message. A LoadCallback is a mission callback too, so a mission can load into it.
 */
public final class CommonDataLoader {
    private CommonDataLoader() {
    }

    public interface LoadCallback<T> extends MissionCallback<T> {
        void onLoadSuccess(T result);

        void onLoadError(int code, String message);

        @Override
        default void onSuccess(T data) {
            onLoadSuccess(data);
        }

        @Override
        default void onError(int code, String message) {
            onLoadError(code, message);
        }
    }
}
