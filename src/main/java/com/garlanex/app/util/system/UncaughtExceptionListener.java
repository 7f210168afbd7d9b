package com.garlanex.app.util.system;

/**
 * Told of an exception that no code caught, before the process handles it as a crash.
 */
public interface UncaughtExceptionListener {
    void onUncaughtException(Thread thread, Throwable throwable);
}
