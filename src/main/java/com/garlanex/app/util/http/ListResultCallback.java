package com.garlanex.app.util.http;

import com.garlanex.app.util.model.BaseListDataModel;

/**
 * Receives one page of a list answer of {@link HttpManager}, on the main thread; null when the
 * request failed.
 */
public interface ListResultCallback<T> {
    void onLoadSuccess(BaseListDataModel.Result<T> result);
}
