package com.garlanex.app.util.http;

import com.garlanex.app.util.model.BaseDataModel;

/**
 * Receives an answer of {@link HttpManager} parsed into its envelope, on the main thread; null
 * when the request failed or the answer could not be read.
 */
public interface DataLoadCallback<T> {
    void onLoadSuccess(BaseDataModel<T> model);
}
