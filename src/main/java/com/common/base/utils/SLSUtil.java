package com.common.base.utils;

import android.util.Log;

import com.common.base.log.EventTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Operational logs (whether a step such as a save or an upload went well, how long it took): written to the
 * log and tracked as "sls_" events. It stands for a log service SDK.
 */
public final class SLSUtil {

    private static final String TAG = "SLS";

    public enum Level {
        debug, info, warning, error
    }

    private SLSUtil() {
    }

    public static void report(String event, boolean ok, String message, Level level) {
        Map<String, Object> properties = new LinkedHashMap<>();
        properties.put("ok", ok);
        properties.put("message", message);
        properties.put("level", level.name());
        EventTracker.track("sls_" + event, (Object) properties);
        Log.println(level == Level.error ? Log.ERROR : level == Level.warning ? Log.WARN
                : level == Level.debug ? Log.DEBUG : Log.INFO, TAG, event + " ok=" + ok + " " + message);
    }

    public static void report(String event, boolean ok, String message) {
        report(event, ok, message, ok ? Level.info : Level.error);
    }

    /** A step that took duration ms, with its details. */
    public static void report(String event, boolean ok, long duration, String message) {
        report(event, ok, "duration=" + duration + " " + message);
    }

    /** A step that took duration ms, with its details under a title (e.g. the user's action). */
    public static void report(String event, boolean ok, long duration, String message, String title) {
        report(event, ok, "duration=" + duration + " " + title + ": " + message);
    }

    public static void report(String event, boolean ok, long duration, String message, Level level) {
        report(event, ok, "duration=" + duration + " " + message, level);
    }

    public static void reportDuration(String event, boolean ok, long duration) {
        report(event, ok, "duration=" + duration);
    }

    public static void reportWithLevel(String event, boolean ok, String message, Level level) {
        report(event, ok, message, level);
    }

    public static void log(String event, boolean ok, String message) {
        report(event, ok, message);
    }

    public static void log(String event, boolean ok, String message, Level level) {
        report(event, ok, message, level);
    }

    public static void trackEvent(String event, boolean ok, String message) {
        report(event, ok, message);
    }
}
