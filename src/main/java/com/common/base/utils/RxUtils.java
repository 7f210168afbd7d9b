package com.common.base.utils;

import io.reactivex.disposables.Disposable;

/**
 * Thread switches (see {@link RxSchedulers}) and ending a subscription.
 */
public final class RxUtils {

    private RxUtils() {
    }

    public static <T> RxSchedulers.SchedulerTransformer<T> applySchedulers() {
        return RxSchedulers.ioToMain();
    }

    public static <T> RxSchedulers.SchedulerTransformer<T> ioMain() {
        return RxSchedulers.ioToMain();
    }

    public static <T> RxSchedulers.SchedulerTransformer<T> ioToMain() {
        return RxSchedulers.ioToMain();
    }

    /** Ends the subscription if there is one still running. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
