package com.common.base.net;

import io.reactivex.Observer;

/**
 * An observer of a server call: an error reaches {@link #onFailure(Throwable)}; the subscriber keeps
 * onSubscribe and onNext.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public abstract void onFailure(Throwable e);

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
        // a call's answer arrives in onNext; its end needs no work of its own
    }
}
