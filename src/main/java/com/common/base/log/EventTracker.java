/*
 * Records analytics events in a bounded in-memory queue and writes each one to Logcat. Every entry
 * point, static or instance, goes to record. record merges the registered super properties, the
 * call's properties and the user id into one map, stamps the time and appends the event. with, get
 * and getInstance ignore the context and return the one shared instance. events() gives a snapshot
 * copy of the queue.
 */
package com.common.base.log;

import android.content.Context;
import android.util.Log;
import android.view.View;

import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics: each tracked event (a name and its properties) is kept in memory, newest last, and
 * written to the log. It stands for an analytics SDK. Properties registered with
 * {@link #registerSuperProperties(Object)} go with every later event; the signed-in user's id with every event
 * after {@link #login(String)}. The static methods are the facade most screens call; {@link #with(Context)}
 * gives the same tracker to screens that call it through an instance.
 */
public final class EventTracker {

    private static final String TAG = "EventTracker";
    /**
     * This is the queue's cap: once 500 events are held, each new event pushes out the oldest.
     */
    private static final int KEPT_EVENTS = 500;

    /**
     * ArrayDeque has no locking of its own, so every read and write synchronizes on EVENTS itself.
     */
    private static final Deque<Event> EVENTS = new ArrayDeque<>();
    /**
     * Single calls on this synchronized map are locked. Copying it iterates, so record holds the
     * map's lock for the copy.
     */
    private static final Map<String, Object> SUPER_PROPERTIES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static final Map<String, Object> PROFILE = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * The field is volatile, so a login on one thread is seen by record on another.
     */
    private static volatile String userId;

    private static final EventTracker INSTANCE = new EventTracker();

    /** One tracked event. */
    public static final class Event {
        public final String name;
        /**
         * This map is an unmodifiable wrapper built in record. Callers of events() can read it but
         * not change it.
         */
        public final Map<String, Object> properties;
        /**
         * The time is epoch milliseconds, taken when record ran.
         */
        public final long time;

        Event(String name, Map<String, Object> properties, long time) {
            this.name = name;
            this.properties = properties;
            this.time = time;
        }
    }

    private EventTracker() {
    }

    /**
     * The context is not used, and each call returns the same INSTANCE.
     */
    public static EventTracker with(Context context) {
        return INSTANCE;
    }

    public static EventTracker get(Context context) {
        return INSTANCE;
    }

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    // ---- the static facade ----

    /** Tracks the event with its properties (a JSONObject, a Map, or none); flags are not used. */
    public static void track(String event, Object properties, int... flags) {
        // The flags are accepted and ignored, and every static overload passes only the name and
        // properties on.
        record(event, properties);
    }

    public static void track(String event, int... flags) {
        record(event, null);
    }

    public static void trackEvent(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void trackEvent(String event, int... flags) {
        record(event, null);
    }

    public static void trackEventWithParams(String event, Object properties) {
        record(event, properties);
    }

    public static void trackJsonEvent(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void trackMapEvent(String event, Object properties) {
        record(event, properties);
    }

    public static void trackProperties(String event, Object properties) {
        record(event, properties);
    }

    public static void trackSimpleEvent(String event) {
        record(event, null);
    }

    public static void trackPageView(String page) {
        record(page, null);
    }

    public static void trackNew(String event, Object properties) {
        record(event, properties);
    }

    public static void onEvent(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void onEvent(String event, int... flags) {
        record(event, null);
    }

    public static void report(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void reportEvent(String event, Object properties) {
        record(event, properties);
    }

    public static void log(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void logEvent(String event, Object properties, int... flags) {
        record(event, properties);
    }

    public static void logJsonEvent(String event, Object properties, int... flags) {
        record(event, properties);
    }

    /** A click on the view, with the log parameters its tag gave. */
    public static void track(View view, Map<String, ?> properties) {
        // The caller's keys are copied first, so "view_id" put afterwards replaces any caller
        // value of that key. A view without an id gives View.NO_ID (-1).
        Map<String, Object> all = new LinkedHashMap<>(toMap(properties));
        all.put("view_id", view.getId());
        // The event name is always "click", whatever the view.
        record("click", all);
    }

    /** Properties sent with every later event. */
    public static void registerSuperProperties(Object properties) {
        // Keys already registered are replaced, and null adds nothing. A value that is neither a
        // JSONObject nor a Map is stored under "value".
        SUPER_PROPERTIES.putAll(toMap(properties));
    }

    /** A registered property, or the default when none is registered under the key. */
    public static Object getProperty(String key, Object defaultValue) {
        Object value = SUPER_PROPERTIES.get(key);
        // A key that was never registered, or that holds a null value, gives the default.
        return value != null ? value : defaultValue;
    }

    /** The signed-in user: later events carry the id. */
    public static void login(String uid) {
        // Passing null removes "user_id" from later events, because record adds it only when it is
        // non-null.
        userId = uid;
    }

    public static void onLogin(String uid) {
        login(uid);
    }

    public static void setUserId(String uid) {
        login(uid);
    }

    public static void setUserId(Context context, String uid) {
        login(uid);
    }

    /** Properties of the user's profile. */
    public static void updateProfile(Object properties) {
        PROFILE.putAll(toMap(properties));
    }

    public static void setProfile(Object properties) {
        updateProfile(properties);
    }

    /** The events tracked so far (at most the last 500), oldest first. */
    public static List<Event> events() {
        // The copy is made under the lock, so the caller can iterate it while new events are
        // recorded.
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    // ---- the instance calls ----

    public EventTracker track(String event) {
        record(event, null);
        return this;
    }

    public EventTracker track(String event, Map<String, ?> properties) {
        record(event, properties);
        return this;
    }

    public void trackEvent(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void trackWithParams(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void trackNow(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void trackClickEvent(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void trackCreateEvent(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void onEvent(String event) {
        record(event, null);
    }

    public void onEvent(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void onEventWithParams(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void logEvent(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void log(String event) {
        record(event, null);
    }

    public void log(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    public void report(String event, Map<String, ?> properties) {
        record(event, properties);
    }

    private static void record(String event, Object properties) {
        Map<String, Object> all;
        synchronized (SUPER_PROPERTIES) {
            // Each event starts from a snapshot of the super properties, so a registration made
            // later does not change events already recorded.
            all = new LinkedHashMap<>(SUPER_PROPERTIES);
        }
        // Call properties override super properties with the same key, and user_id overrides both.
        // For example, super {channel=a}, call {channel=b, x=1} and user u1 give {channel=b, x=1,
        // user_id=u1}.
        all.putAll(toMap(properties));
        if (userId != null) {
            all.put("user_id", userId);
        }
        Event tracked = new Event(event, Collections.unmodifiableMap(all), System.currentTimeMillis());
        synchronized (EVENTS) {
            EVENTS.addLast(tracked);
            // This trims from the front. For example, the 501st event removes the first one, which
            // keeps the size at 500.
            while (EVENTS.size() > KEPT_EVENTS) {
                EVENTS.removeFirst();
            }
        }
        // The log line is the event name followed by the merged map's toString, so it includes
        // super properties and user_id.
        Log.d(TAG, event + " " + all);
    }

    private static Map<String, Object> toMap(Object properties) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (properties instanceof JSONObject) {
            JSONObject json = (JSONObject) properties;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt returns the raw value. A nested JSONObject stays an object and
                // JSONObject.NULL is kept as that sentinel.
                map.put(key, json.opt(key));
            }
        } else if (properties instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) properties).entrySet()) {
                // Keys are turned into strings, so a key 1 becomes "1" and a null key becomes
                // "null".
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (properties != null) {
            // Any other non-null object becomes a single entry. For example, the String "home"
            // gives {value=home}.
            map.put("value", properties);
        }
        return map;
    }
}
