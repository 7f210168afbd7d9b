package com.garlanex.app.util.http.transformer;

import com.garlanex.app.util.http.exception.ApiException;
import com.garlanex.app.util.model.BaseDataModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps an answer in the {"code", "message", "data"} envelope (the WeChat subscription requests):
 * its data when the code is 200, an {@link ApiException} with the server's code and message otherwise.
 */
public class SubscribeResultTransformer<T> implements ObservableTransformer<BaseDataModel<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseDataModel<T>> upstream) {
        return upstream.map(new Function<BaseDataModel<T>, T>() {
            @Override
            public T apply(BaseDataModel<T> model) {
                if (model.getCode() != ResponseTransformer2.SUCCESS) {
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
