/*
 * Ends RxJava 2 Disposables and RxJava 1 Subscriptions, skipping null entries and ones already
 * ended, so callers can pass fields that were never set.
 */
package com.garlanex.app.util.event;

import java.util.Collection;

import io.reactivex.disposables.Disposable;

/**
 * Ends RxJava subscriptions that may be null or already ended.
 */
public class DisposableUtils {

    public static void dispose(Disposable... disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public static void dispose(rx.Subscription... subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (rx.Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public static void disposeAll(Collection<? extends Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            // Goes through the varargs overload with one element, so each null or ended entry is
            // skipped there.
            dispose(disposable);
        }
        // Clearing afterwards lets the collection be reused, and it must be modifiable.
        disposables.clear();
    }
}
