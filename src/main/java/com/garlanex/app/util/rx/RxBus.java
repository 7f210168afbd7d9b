/*
 * One process-wide bus: posts go into a PublishSubject, and each subscriber gets only later events
 * of its class, delivered on the main thread.
 */
package com.garlanex.app.util.rx;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The event bus of the screens still on RxJava 1: events reach the main thread, per class.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serialized so post may be called from several threads at once.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType keeps events that are instances of the class, subclasses included.
        return bus.ofType(type);
    }

    public <T> Subscription subscribe(Class<T> type, Action1<T> onEvent) {
        // The returned Subscription keeps the handler until it is unsubscribed.
        return toObservable(type).observeOn(AndroidSchedulers.mainThread()).subscribe(onEvent);
    }

    public <T> Subscription subscribe(Class<T> type, Action1<T> onEvent, Action1<Throwable> onError) {
        return toObservable(type).observeOn(AndroidSchedulers.mainThread()).subscribe(onEvent, onError);
    }
}
