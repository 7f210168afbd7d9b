package com.garlanex.app.util.http;

import com.garlanex.app.util.model.BaseListDataModel;

/**
 * Receives one page of a list answer of {@link OkHttpUtil}; null when the request failed.
 */
public interface OkHttpListCallBack<T> {
    void onLoadSuccess(BaseListDataModel.Result<T> result);
}
