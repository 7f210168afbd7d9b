package com.garlanex.app.util;

import com.garlanex.app.util.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Work handed over to be done once the app has started in the background (MakaApplicationLike.initInBackground
 * runs it): each task runs once, in the order added; one that fails is logged and the others still run.
 */
public final class StartupTasks {
    private static final String TAG = "StartupTasks";
    private static final List<Runnable> TASKS = new ArrayList<>();

    private StartupTasks() {
    }

    public static synchronized void add(Runnable task) {
        TASKS.add(task);
    }

    public static void run() {
        List<Runnable> tasks;
        synchronized (StartupTasks.class) {
            tasks = new ArrayList<>(TASKS);
            TASKS.clear();
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.log(TAG, "startup task failed", e);
            }
        }
    }
}
