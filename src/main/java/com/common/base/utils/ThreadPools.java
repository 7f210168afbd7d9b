/*
 * One eager singleton holds three executors, created when the class loads and shared by every
 * caller.
 */
package com.common.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: a pool for CPU work, one for file and network work, and the main thread.
 */
public final class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();

    /**
     * At least two threads: 8 cores give 8 threads, 1 core gives 2.
     */
    private final ExecutorService executor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    /**
     * Adds a thread whenever none is idle, so slow blocking tasks don't queue behind each other.
     */
    private final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts to the main looper's queue; the task runs later, even when the caller is already on
     * the main thread.
     */
    private final Executor mainExecutor = mainHandler::post;

    private ThreadPools() {
    }

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
