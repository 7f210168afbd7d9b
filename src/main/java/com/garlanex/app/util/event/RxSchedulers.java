/*
 * Provides the usual RxJava 2 thread switch: work subscribes on the IO pool and results are
 * observed on the Android main thread.
 */
package com.garlanex.app.util.event;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a chain's work on the IO threads and hands its results to the main thread.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Operators placed after compose run on the main thread; subscribeOn moves the
                // source's subscription onto the IO pool.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Only another name for applySchedulers, with the same IO-then-main switch.
     */
    public static <T> ObservableTransformer<T, T> io() {
        return applySchedulers();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
