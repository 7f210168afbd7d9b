package com.garlanex.app.util.http.observer;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An RxJava observer for the app's HTTP calls: subclasses take each result in {@link #next}, and
 * may keep the subscription ({@link #subscribe}), handle a failure ({@link #error}) or the end
 * ({@link #completed}). A failure that nobody handles is logged.
 */
public abstract class HttpObserver<T> implements Observer<T> {
    private static final String TAG = "HttpObserver";

    public void subscribe(Disposable d) {
    }

    public abstract void next(T t);

    public void error(Throwable e) {
        Log.w(TAG, "request failed", e);
    }

    public void completed() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        subscribe(d);
    }

    @Override
    public void onNext(T t) {
        next(t);
    }

    @Override
    public void onError(Throwable e) {
        error(e);
    }

    @Override
    public void onComplete() {
        completed();
    }
}
