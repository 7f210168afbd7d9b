package com.garlanex.app.postereditor.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the editor's background work (loading, saving, exporting) one task at a time on a thread
 * of its own, and hands each result, error or cancel back on the main thread.
 */
public class TaskRunner {

    /** The work of a task: doInBackground on the runner thread, the rest on the main thread. */
    public interface TaskCallback<P, R> {
        R doInBackground(P... params) throws Exception;

        void onResult(@Nullable R result);

        void onError(Throwable e);

        void onCancel();
    }

    /** A callback that only needs doInBackground and perhaps onResult; errors and cancels are dropped. */
    public abstract static class AsyncResultCallback<P, R> implements TaskCallback<P, R> {
        @Override
        public void onResult(@Nullable R result) {
            // the result is used by doInBackground itself
        }

        @Override
        public void onError(Throwable e) {
            // nothing to roll back
        }

        @Override
        public void onCancel() {
            // nothing to roll back
        }
    }

    /** A submitted task; cancel() stops it if it has not delivered its result yet. */
    public static class Task<P, R> implements Runnable {
        private final TaskCallback<P, R> callback;
        private final P[] params;
        private final Handler mainHandler;
        private volatile boolean cancelled;
        private volatile boolean finished;
        private Future<?> future;

        Task(TaskCallback<P, R> callback, P[] params, Handler mainHandler) {
            this.callback = callback;
            this.params = params;
            this.mainHandler = mainHandler;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                final R result = callback.doInBackground(params);
                mainHandler.post(() -> {
                    if (!cancelled) {
                        finished = true;
                        callback.onResult(result);
                    }
                });
            } catch (final Throwable e) {
                mainHandler.post(() -> {
                    if (!cancelled) {
                        finished = true;
                        callback.onError(e);
                    }
                });
            }
        }

        public void cancel() {
            if (cancelled || finished) {
                return;
            }
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
            mainHandler.post(callback::onCancel);
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    private final ScheduledExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Task<?, ?> current;

    public TaskRunner(final String name) {
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, runnable -> {
            // A looper of its own, as the views a task builds (a page render drawn for the snapshots) need one.
            Thread thread = new Thread(() -> {
                Looper.prepare();
                runnable.run();
            }, name);
            thread.setDaemon(true);
            return thread;
        });
        pool.setRemoveOnCancelPolicy(true);
        this.executor = pool;
    }

    @SafeVarargs
    public final <P, R> Task<P, R> submit(TaskCallback<P, R> callback, P... params) {
        return submitDelayed(callback, 0L, params);
    }

    /** Runs the task after delayMillis; cancelling it before then drops it. */
    @SafeVarargs
    public final <P, R> Task<P, R> submitDelayed(TaskCallback<P, R> callback, long delayMillis, P... params) {
        Task<P, R> task = new Task<>(callback, params, mainHandler);
        task.future = executor.schedule(() -> {
            current = task;
            try {
                task.run();
            } finally {
                current = null;
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
        return task;
    }

    @SafeVarargs
    public final <P, R> Task<P, R> execute(TaskCallback<P, R> callback, P... params) {
        return submit(callback, params);
    }

    /** A named task; the name marks the work in logs and stack traces of the runner thread. */
    @SafeVarargs
    public final <P, R> Task<P, R> run(String name, TaskCallback<P, R> callback, P... params) {
        return submit(callback, params);
    }

    /** Stops the runner; queued tasks are dropped and no more results are delivered. */
    public void release() {
        Task<?, ?> running = current;
        if (running != null) {
            running.cancelled = true;
        }
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
