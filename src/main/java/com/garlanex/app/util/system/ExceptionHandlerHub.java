package com.garlanex.app.util.system;

import com.garlanex.app.util.log.core.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process's handler of uncaught exceptions: it logs the crash, tells each registered listener, then hands
 * the exception to the handler that was installed before it (the platform's, which ends the process).
 */
public final class ExceptionHandlerHub implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandlerHub";
    private static ExceptionHandlerHub instance;

    private final Thread.UncaughtExceptionHandler previous;
    private final List<UncaughtExceptionListener> listeners = new CopyOnWriteArrayList<>();

    private ExceptionHandlerHub() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** The hub, installed as the default handler on first use. */
    public static synchronized ExceptionHandlerHub getInstance() {
        if (instance == null) {
            instance = new ExceptionHandlerHub();
        }
        return instance;
    }

    public void addListener(UncaughtExceptionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UncaughtExceptionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.log(TAG, "uncaught exception in " + thread.getName(), throwable);
        for (UncaughtExceptionListener listener : listeners) {
            try {
                listener.onUncaughtException(thread, throwable);
            } catch (RuntimeException e) {
                Logger.log(TAG, "listener failed", e);
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
