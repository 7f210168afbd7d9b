package com.garlanex.app.util.http;

import com.garlanex.app.util.presenter.PresenterMessage;

/**
 * Follows a presenter's request from start to result. A request ends in onSuccess, onFailure
 * (an answer that was refused) or onError (no answer); the other steps are optional.
 */
public interface HttpCallback {
    void onSuccess(Object data, PresenterMessage message);

    void onFailure(Object data, PresenterMessage message);

    void onError(PresenterMessage message);

    default void onStart(PresenterMessage message) {
    }

    default void onPresenterMessage(PresenterMessage message) {
        onStart(message);
    }

    default void onCancel(PresenterMessage message) {
    }

    default void onCancelled(PresenterMessage message) {
        onCancel(message);
    }

    default void onResultMessage(int resultMessageId) {
    }
}
