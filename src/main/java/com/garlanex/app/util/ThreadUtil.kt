/*
 * Dispatches runnables to a lazily built shared thread pool, or to the main thread through one
 * Handler on the main looper. Null runnables are ignored, and main-thread work with no delay runs
 * inline when the caller is already on the main thread.
 */
package com.garlanex.app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object ThreadUtil {
    private val executor by lazy {
        // The queue is unbounded, so tasks beyond the core count (one thread per processor) wait
        // in the queue instead of starting extra threads.
        ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors() * 2 + 1,
            1L,
            TimeUnit.HOURS,
            LinkedBlockingDeque<Runnable>(),
            Executors.defaultThreadFactory(),
            ThreadPoolExecutor.AbortPolicy()
        )
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun cancel(runnable: Runnable?) {
        // Removes only a task still waiting in the queue; a task that has already started keeps
        // running.
        runnable?.let { executor.remove(it) }
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable?.run()
        } else {
            runOnMainThreadDelayed(runnable, 0)
        }
    }

    @JvmStatic
    fun execute(runnable: Runnable?) {
        runnable?.run { executor.execute(this) }
    }

    @JvmStatic
    fun runOnMainThreadDelayed(runnable: Runnable?, l: Long) {
        if (runnable == null) return
        // With zero delay on the main thread, the task runs inline, so its effect is visible
        // before this call returns.
        if (l == 0L && isMainThread()) {
            runnable.run()
            return
        }
        mainHandler.postDelayed(runnable, l)
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Thread.currentThread() === Looper.getMainLooper().thread
    }
}
