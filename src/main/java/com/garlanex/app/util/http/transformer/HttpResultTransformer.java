package com.garlanex.app.util.http.transformer;

import com.garlanex.app.util.http.exception.ApiException;
import com.garlanex.app.util.model.BaseDataModelV5;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps a v5 answer ({"success"/"errno", "error", "data"}): its data when it succeeded, an
 * {@link ApiException} with the server's code and message otherwise.
 */
public class HttpResultTransformer<T> implements ObservableTransformer<BaseDataModelV5<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseDataModelV5<T>> upstream) {
        return upstream.map(new Function<BaseDataModelV5<T>, T>() {
            @Override
            public T apply(BaseDataModelV5<T> model) {
                if (model.getSuccess() != 1) {
                    throw new ApiException(model.getCode(), model.getMessage());
                }
                if (model.getData() == null) {
                    throw new ApiException(model.getCode(), "answer without data");
                }
                return model.getData();
            }
        });
    }
}
