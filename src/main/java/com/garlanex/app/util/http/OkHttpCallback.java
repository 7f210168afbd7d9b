package com.garlanex.app.util.http;

import com.garlanex.app.util.model.BaseDataModel;

/**
 * Receives a parsed answer of {@link OkHttpUtil}; null when the request failed or the server
 * refused it.
 */
public interface OkHttpCallback<T> {
    void onLoadSuccess(BaseDataModel<T> model);
}
