package com.common.base;

/** What the running app is doing now that screens consult, e.g. whether the preference popup's answer is pending. */
public final class AppState {
    private static volatile boolean popPending;

    private AppState() {
    }

    public static void setPopPending(boolean pending) {
        popPending = pending;
    }
}
