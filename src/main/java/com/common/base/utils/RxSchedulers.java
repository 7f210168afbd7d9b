/*
 * Builds transformers that move a reactive chain's subscription onto RxJava's IO scheduler, its
 * results onto Android's main thread, or both, for use with compose() on Observable, Single,
 * Maybe, Flowable or Completable; it can also end an Observable when a LifecycleOwner is
 * destroyed. Most public methods are alternate names that delegate to ioToMain, mainThread or io,
 * so the transformer factories come down to three SchedulerTransformer shapes. Each call returns a
 * fresh transformer holding only its two schedulers.
 */
package com.common.base.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

import org.reactivestreams.Publisher;

/**
 * Thread switches for the app's reactive calls, to pass to compose(): work on the IO threads and results on
 * the main thread (ioToMain and its other names), or one of the two alone.
 */
public final class RxSchedulers {

    /**
     * No instances: every member is static.
     */
    private RxSchedulers() {
    }

    /** subscribeOn(IO) and observeOn(main thread). */
    public static <T> SchedulerTransformer<T> ioToMain() {
        // Example: source.compose(RxSchedulers.ioToMain()) subscribes to the source on an IO
        // thread and delivers onNext, onError and onComplete on the main thread.
        return new SchedulerTransformer<>(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * Alternate name for ioToMain; the seven methods after it delegate there too, so changing
     * ioToMain changes all of them.
     */
    public static <T> SchedulerTransformer<T> applySchedulers() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> ioMain() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> io_main() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> transformer() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> scheduler() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> schedulerTransformer() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> defaultTransformer() {
        return ioToMain();
    }

    public static <T> SchedulerTransformer<T> ioToMainTransformer() {
        return ioToMain();
    }

    /** observeOn(main thread) only. */
    public static <T> SchedulerTransformer<T> mainThread() {
        // A null subscribeOn leaves the subscription on whatever thread the upstream already uses;
        // only delivery moves to the main thread.
        return new SchedulerTransformer<>(null, AndroidSchedulers.mainThread());
    }

    /**
     * Alternate name for mainThread, as is applyMainThread.
     */
    public static <T> SchedulerTransformer<T> main() {
        return mainThread();
    }

    public static <T> SchedulerTransformer<T> applyMainThread() {
        return mainThread();
    }

    /** subscribeOn(IO) only. */
    public static <T> SchedulerTransformer<T> io() {
        // A null observeOn leaves results on the thread that emits them, for a plain source an IO
        // thread, so an observer that touches views needs mainThread after this.
        return new SchedulerTransformer<>(Schedulers.io(), null);
    }

    public static <T> SchedulerTransformer<T> ioThread() {
        return io();
    }

    /** subscribeOn(IO) and observeOn(main thread), as its caller (the preview) touches its views in onNext. */
    public static <T> SchedulerTransformer<T> ioScheduler() {
        return ioToMain();
    }

    /** The main thread's scheduler. */
    public static Scheduler mainScheduler() {
        // A bare Scheduler, for operators such as observeOn or timer that take one directly.
        return AndroidSchedulers.mainThread();
    }

    /** Ends the stream when the owner is destroyed. */
    public static <T> ObservableTransformer<T, T> bindLifecycle(LifecycleOwner owner) {
        // One subject per call; it emits no items and only completes, once, when the owner reaches
        // onDestroy.
        CompletableSubject destroyed = CompletableSubject.create();
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                destroyed.onComplete();
            }
        });
        // takeUntil ends the stream when destroyed completes and disposes the upstream
        // subscription; only Observable is covered here.
        return upstream -> upstream.takeUntil(destroyed.toObservable());
    }

    /** Applies subscribeOn and observeOn (either may be null: left out) to any reactive type. */
    public static final class SchedulerTransformer<T> implements ObservableTransformer<T, T>,
            SingleTransformer<T, T>, MaybeTransformer<T, T>, FlowableTransformer<T, T>, CompletableTransformer {
        /**
         * Either scheduler may be null, which leaves that step out; the factories pass IO and
         * main, main alone, or IO alone.
         */
        private final Scheduler subscribeOn;
        private final Scheduler observeOn;

        SchedulerTransformer(Scheduler subscribeOn, Scheduler observeOn) {
            this.subscribeOn = subscribeOn;
            this.observeOn = observeOn;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // subscribeOn is applied first and observeOn last, so everything downstream of
            // compose() runs on observeOn's scheduler; with both null the upstream comes back
            // unchanged.
            Observable<T> result = subscribeOn == null ? upstream : upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            Single<T> result = subscribeOn == null ? upstream : upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }

        @Override
        public MaybeSource<T> apply(Maybe<T> upstream) {
            Maybe<T> result = subscribeOn == null ? upstream : upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }

        /**
         * Returns a Publisher because FlowableTransformer declares it so; the two steps match the
         * Observable case.
         */
        @Override
        public Publisher<T> apply(Flowable<T> upstream) {
            Flowable<T> result = subscribeOn == null ? upstream : upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            Completable result = subscribeOn == null ? upstream : upstream.subscribeOn(subscribeOn);
            return observeOn == null ? result : result.observeOn(observeOn);
        }
    }
}
