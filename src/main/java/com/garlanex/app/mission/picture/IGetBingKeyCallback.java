package com.garlanex.app.mission.picture;

/**
 * Receives the picture search key loaded by {@link ABingKey}.
 */
public interface IGetBingKeyCallback {
    void onGetKeySuccess(String key);

    void onGetKeyError();
}
