package com.garlanex.app.util;

/**
 * Runs the app's start-up tasks ({@link StartupTasks}) once, on a background thread of their own.
 */
public final class AppTaskRunner {
    private static final AppTaskRunner INSTANCE = new AppTaskRunner();

    private Thread thread;

    private AppTaskRunner() {
    }

    public static AppTaskRunner getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(StartupTasks::run, "AppTaskRunner");
        thread.start();
    }
}
