/*
 * Watches for screenshots: startListen stores the start time and registers one MediaObserver on
 * the internal image store and one on the external store. A change in either store reaches
 * handleMediaContentChange, which reads that store's newest row and passes it to
 * handleMediaRowData to be filtered. startTime and lastPath are shared by both observers, and
 * stopListen clears both. setListener must be called before a shot appears, since rows seen while
 * the listener is null are dropped and not kept for later.
 */
package com.common.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the device's image store while started and reports a new screenshot: an image added after
 * {@link #startListen()}, taken within the last few seconds, whose path names a screenshot. Each path is reported
 * once.
 */
public class ScreenShotListenManager {

    /**
     * Each keyword is matched as a substring of the lower-cased path, so the keywords are kept in
     * lower case.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture",
            "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"
    };
    /**
     * Only the file path and the add time are read from each row.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED
    };
    /** A screenshot is reported only when it was added at most this long ago. */
    private static final long MAX_AGE_MILLIS = 10_000;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    /**
     * Start time in epoch milliseconds; images added before it are ignored. lastPath holds the
     * last reported path, so two stores or repeated change calls for the same image report it
     * once.
     */
    private long startTime;
    private String lastPath;

    private ScreenShotListenManager(Context context) {
        // Uses the application context when there is one, and the given context when it is null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A non-null internalObserver means listening has already started, so a second call is a
        // no-op and keeps the first start time.
        if (internalObserver != null) {
            return;
        }
        startTime = System.currentTimeMillis();
        // The handler runs the observers' onChange, and so the listener's onShot, on the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        ContentResolver resolver = context.getContentResolver();
        // true also delivers changes to single image URIs below the collection URI.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        ContentResolver resolver = context.getContentResolver();
        if (internalObserver != null) {
            resolver.unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            resolver.unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        startTime = 0;
        // With lastPath cleared, a path reported before stopping can be reported again after a
        // restart.
        lastPath = null;
    }

    /** Looks at the newest image of that store and reports it when it is a fresh screenshot. */
    void handleMediaContentChange(Uri contentUri) {
        // Rows are sorted newest first, so only the first row is read.
        try (Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // DATE_ADDED is in seconds; times 1000 gives milliseconds, to compare with
            // currentTimeMillis (5 s becomes 5000 ms).
            long addedMillis = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            handleMediaRowData(path, addedMillis);
        } catch (RuntimeException e) {
            // the store could not be read (no permission): nothing is reported
        }
    }

    private void handleMediaRowData(String path, long addedMillis) {
        // Example: an image added 12000 ms ago fails the MAX_AGE_MILLIS test (12000 > 10000), and
        // one added before startTime is also rejected.
        if (path == null || listener == null || addedMillis < startTime
                || System.currentTimeMillis() - addedMillis > MAX_AGE_MILLIS || path.equals(lastPath)) {
            return;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                // lastPath is set before onShot is called, so a change reported while the callback
                // runs does not report the same path again.
                lastPath = path;
                listener.onShot(path);
                return;
            }
        }
    }

    /**
     * Each observer keeps the URI it was registered for, so the query reads the store that
     * changed.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(contentUri);
        }
    }
}
