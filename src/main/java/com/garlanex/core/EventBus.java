package com.garlanex.core;


import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: an event posted anywhere reaches every subscriber of its class (RxJava).
 * The app reaches the one bus under several names: {@code getDefault()}, {@code getInstance()}, {@code get()},
 * {@code instance}, and the nested {@link CoreEventBus}, {@link Holder} and {@link Companion}.
 */
public final class EventBus {

    public static final EventBus instance = new EventBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return instance;
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus get() {
        return instance;
    }

    public static EventBus instance() {
        return instance;
    }

    /** Hands the event to every current subscriber of its class. */
    public void post(Object event) {
        subject.onNext(event);
    }

    public void postEvent(Object event) {
        post(event);
    }

    public void send(Object event) {
        post(event);
    }

    public void dispatchEvent(Object event) {
        post(event);
    }

    /** The events of that class posted from now on. */
    public <T> Observable<T> toObservable(Class<T> type) {
        return subject.ofType(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> ofRxType(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    /** Calls the consumer with each event of that class until {@link #dispose()}. */
    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        Disposable disposable = toObservable(type).subscribe(consumer);
        subscriptions.add(disposable);
        return disposable;
    }

    /** Ends every subscription made through {@link #subscribe(Class, Consumer)}. */
    public void dispose() {
        subscriptions.clear();
    }

    /** The same bus under the name that part of the app uses. */
    public static final class CoreEventBus {
        public static final EventBus instance = EventBus.instance;

        private CoreEventBus() {
        }

        public static EventBus get() {
            return instance;
        }

        public static EventBus getInstance() {
            return instance;
        }

        public static EventBus getDefault() {
            return instance;
        }

        public static EventBus instance() {
            return instance;
        }

        /** The holder of the single instance. */
        public static final class Holder {
            private Holder() {
            }

            public static EventBus getInstance() {
                return instance;
            }
        }
    }

    /** The same bus, as the holder of the single instance. */
    public static final class Holder {
        private Holder() {
        }

        public static EventBus getInstance() {
            return instance;
        }
    }

    /** The same bus, for callers written against a companion object. */
    public static final class Companion {
        private Companion() {
        }

        public static EventBus getInstance() {
            return instance;
        }
    }
}
