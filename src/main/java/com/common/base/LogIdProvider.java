/*
 * Makes random ids keyed by the string form of any object and keeps them in two separate maps, one
 * for event ids and one for instance ids. A create call always makes a new id and overwrites the
 * key's entry. A get call returns the stored id, or creates one on the first request, so it never
 * returns null. All the other named methods delegate to one of these four. Both maps are static,
 * so LogIdProvider.instance, InstanceIdHelper.instance and any other instance share the same ids.
 */
package com.common.base;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids the analytics events carry: an event id for each event on an object, and an instance id for each
 * time a page or object is shown. The create / new methods make a fresh id for the key and remember it;
 * the get methods return the id last made for the key (making one if there is none).
 */
public class LogIdProvider {

    public static final LogIdProvider instance = new LogIdProvider();
    public static final InstanceIdHelper instanceIdHelper = InstanceIdHelper.instance;

    /**
     * Both maps are keyed by String.valueOf(key). A null key is stored under "null", and two
     * objects with equal toString output share one id.
     */
    private static final Map<String, String> EVENT_IDS = new ConcurrentHashMap<>();
    private static final Map<String, String> INSTANCE_IDS = new ConcurrentHashMap<>();

    LogIdProvider() {
    }

    public static LogIdProvider getInstance() {
        return instance;
    }

    public static InstanceIdHelper getInstanceIdHelper() {
        return InstanceIdHelper.instance;
    }

    private static String newId() {
        // A UUID string has 36 characters including 4 hyphens. Removing the hyphens leaves a
        // 32-character hex id.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String key(Object key) {
        return String.valueOf(key);
    }

    public String createEventId(Object key) {
        String id = newId();
        // This replaces any earlier id for the key, so a later getEventId(key) returns this new
        // id.
        EVENT_IDS.put(key(key), id);
        return id;
    }

    public String createInstId(Object key) {
        String id = newId();
        INSTANCE_IDS.put(key(key), id);
        return id;
    }

    public String getEventId(Object key) {
        String id = EVENT_IDS.get(key(key));
        // On a miss this creates and stores an id, so two calls with the same key return the same
        // value.
        return id != null ? id : createEventId(key);
    }

    public String getInstId(Object key) {
        String id = INSTANCE_IDS.get(key(key));
        return id != null ? id : createInstId(key);
    }

    /**
     * createId, newEventId and eventId all make a fresh event id. They never return a stored one.
     */
    public String createId(Object key) {
        return createEventId(key);
    }

    public String newEventId(Object key) {
        return createEventId(key);
    }

    public String eventId(Object key) {
        return createEventId(key);
    }

    /**
     * Each create, new, generate and objectInstId method from here makes a fresh instance id and
     * replaces the stored one.
     */
    public String createInsId(Object key) {
        return createInstId(key);
    }

    public String createEventInstId(Object key) {
        return createInstId(key);
    }

    public String createObjectInstId(Object key) {
        return createInstId(key);
    }

    public String createPageInstId(Object key) {
        return createInstId(key);
    }

    public String newInstId(Object key) {
        return createInstId(key);
    }

    public String newObjectInstId(Object key) {
        return createInstId(key);
    }

    public String newPageInstId(Object key) {
        return createInstId(key);
    }

    public String objectInstId(Object key) {
        return createInstId(key);
    }

    /**
     * The instance-id readers return the stored instance id, creating one only when the key has
     * none. pageInstId and parentInstId read in this way, while objectInstId creates.
     */
    public String getInstanceId(Object key) {
        return getInstId(key);
    }

    public String getObjectInstId(Object key) {
        return getInstId(key);
    }

    public String getPageInstId(Object key) {
        return getInstId(key);
    }

    public String getPageInstanceId(Object key) {
        return getInstId(key);
    }

    public String getParentInstanceId(Object key) {
        return getInstId(key);
    }

    public String generateId(Object key) {
        return createInstId(key);
    }

    public String createInstanceId(Object key) {
        return createInstId(key);
    }

    public String pageInstId(Object key) {
        return getInstId(key);
    }

    public String getObjectInstanceId(Object key) {
        return getInstId(key);
    }

    public String parentInstId(Object key) {
        return getInstId(key);
    }

    public String getParentInstId(Object key) {
        return getInstId(key);
    }

    public String getPageInsId(Object key) {
        return getInstId(key);
    }

    public String getInstanceIdOf(Object key) {
        return getInstId(key);
    }

    public String getEventInstId(Object key) {
        return getInstId(key);
    }

    /**
     * getId reads the instance-id map, not the event-id map.
     */
    public String getId(Object key) {
        return getInstId(key);
    }

    /**
     * getObjectEventId and getLogId read the event-id map and create an id on a miss.
     */
    public String getObjectEventId(Object key) {
        return getEventId(key);
    }

    public String getLogId(Object key) {
        return getEventId(key);
    }

    /** The same ids, under the name most of the app uses. */
    public static class InstanceIdHelper extends LogIdProvider {
        /**
         * The subclass adds no state. An id made through it lands in the same static maps that
         * LogIdProvider.instance reads.
         */
        public static final InstanceIdHelper instance = new InstanceIdHelper();

        public static InstanceIdHelper getInstance() {
            return instance;
        }

        public static InstanceIdHelper get() {
            return instance;
        }
    }
}
