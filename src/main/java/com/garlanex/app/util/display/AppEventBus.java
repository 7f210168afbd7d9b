package com.garlanex.app.util.display;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners that an app-wide exception is dispatched to, each registered once. */
public class AppEventBus {
    private final CopyOnWriteArrayList<AppEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(AppEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(AppEventListener listener) {
        listeners.remove(listener);
    }
}
