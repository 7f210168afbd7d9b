package com.garlanex.app.util.rx;

import rx.Subscription;

/**
 * Ends an RxJava 1 subscription that may be null or already ended.
 */
public class SubscriptionUtil {

    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
