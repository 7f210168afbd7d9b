package com.garlanex.app.util.http.transformer;

import com.garlanex.app.util.http.exception.ApiException;
import com.garlanex.app.util.model.BaseDataModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Checks an answer in the {"code", "message", "data"} envelope: code 200 passes the envelope on,
 * any other code ends the chain with an {@link ApiException}.
 */
public class ResponseTransformer2<T> implements ObservableTransformer<BaseDataModel<T>, BaseDataModel<T>> {
    public static final int SUCCESS = 200;

    @Override
    public ObservableSource<BaseDataModel<T>> apply(Observable<BaseDataModel<T>> upstream) {
        return upstream.map(new Function<BaseDataModel<T>, BaseDataModel<T>>() {
            @Override
            public BaseDataModel<T> apply(BaseDataModel<T> model) {
                if (model.getCode() != SUCCESS) {
                    throw new ApiException(model.getCode(), model.getMessage());
                }
                return model;
            }
        });
    }
}
