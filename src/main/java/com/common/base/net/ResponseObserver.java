package com.common.base.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of a server call: the answer arrives in onNext, any error (a network failure or a
 * {@link ServerResponseException}) in onFailure.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        // nothing to keep: subclasses that cancel the call override this and hold d
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        // a server call answers once: onNext has had the result
    }

    public abstract void onFailure(Throwable e);
}
