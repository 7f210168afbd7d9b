package com.garlanex.app.util.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * The app's event bus on RxJava 2: events are delivered on the main thread to the subscribers of
 * their class. A sticky event is also kept and handed to later sticky subscribers of its class.
 * Events travel on the one bus {@link com.garlanex.core.EventBus}, so that an event posted under either name reaches
 * the subscribers of both (LoginStatusEvent, MemberEvent, ProjectListRefreshEvent are used under both).
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final com.garlanex.core.EventBus bus = com.garlanex.core.EventBus.getDefault();
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus instance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.post(event);
    }

    /** Posts the event and keeps it for sticky subscribers that come later. */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.toObservable(type);
    }

    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        return toObservable(type).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    /** Like subscribe, but first receives the kept event of the class, if any. */
    public <T> Disposable subscribeSticky(Class<T> type, Consumer<T> consumer) {
        Object sticky = stickyEvents.get(type);
        Observable<T> events = toObservable(type);
        if (sticky != null) {
            events = events.startWith(type.cast(sticky));
        }
        return events.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    public void removeSticky(Class<?> type) {
        stickyEvents.remove(type);
    }

    public void unsubscribe(Disposable disposable) {
        DisposableUtils.dispose(disposable);
    }
}
