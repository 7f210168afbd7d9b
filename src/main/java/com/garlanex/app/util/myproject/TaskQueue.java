package com.garlanex.app.util.myproject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The background tasks of each screen (activity or fragment): paused while their owner is paused, resumed with
 * it and destroyed with it.
 */
public enum TaskQueue {
    TASK_QUEUE;

    /** A piece of work that follows its owner's life. */
    public interface Task {
        void pause();

        void resume();

        void destroy();
    }

    private final Map<Object, List<Task>> tasks = new WeakHashMap<>();

    /** Starts keeping the tasks of that owner. */
    public synchronized void onCreate(Object owner) {
        if (!tasks.containsKey(owner)) {
            tasks.put(owner, new ArrayList<>());
        }
    }

    private synchronized List<Task> tasksOf(Object owner) {
        List<Task> list = tasks.get(owner);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void pauseAllTask(Object owner) {
        for (Task task : tasksOf(owner)) {
            task.pause();
        }
    }

    public void resumeAllTask(Object owner) {
        for (Task task : tasksOf(owner)) {
            task.resume();
        }
    }

    /** Destroys the owner's tasks and forgets the owner. */
    public void destroyAllTask(Object owner) {
        List<Task> list;
        synchronized (this) {
            list = tasks.remove(owner);
        }
        if (list != null) {
            for (Task task : list) {
                task.destroy();
            }
        }
    }
}
