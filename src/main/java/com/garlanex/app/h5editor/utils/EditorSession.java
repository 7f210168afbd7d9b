package com.garlanex.app.h5editor.utils;

import android.os.SystemClock;

/**
 * One pass of work over the editor's pages (e.g. preparing each page's fonts on save): it knows
 * when the current pass began; reset() begins a new one.
 */
public final class EditorSession {

    private static final EditorSession INSTANCE = new EditorSession();

    private long startedAt = SystemClock.elapsedRealtime();

    private EditorSession() {
    }

    public static EditorSession getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        startedAt = SystemClock.elapsedRealtime();
    }
}
