/*
 * Holds the current analytics position and the referrer position as public static strings that any
 * code can read or write. The static accessors, the ID-spelled setters, the current* readers and
 * the View object all reach the same fields, so a write through any one of them is seen by all. No
 * method here copies current values into the ref fields. Each field changes only when it is set,
 * and every field starts as null.
 */
package com.common.base;
/**
 * Where the analytics events stand: the page and object now shown and the event now running, and the ones
 * the user came from (the "ref" values), which the next page's events report.
 */
public final class RefTracker {
    /**
     * The fields are public, so they can be assigned directly as well as through the setters, and
     * both routes give the same result.
     */
    public static String pageId;
    public static String pageType;
    public static String pageInstId;
    public static String objectId;
    public static String objectType;
    public static String objectInstId;
    public static String eventId;
    /**
     * These ref fields describe where the user came from and are set separately from the current
     * ones above.
     */
    public static String refPageId;
    public static String refPageType;
    public static String refPageInstId;
    public static String refObjectId;
    public static String refObjectType;
    public static String refObjectInstId;
    public static String refEventId;
    /**
     * refParentId, refParentInstId, refType and refId have no current-side counterpart in this
     * class.
     */
    public static String refParentId;
    public static String refParentInstId;
    public static String refType;
    public static String refId;

    /** The same state, for callers that reach it through an object. */
    public static final View tracker = new View();
    /**
     * current, instance, INSTANCE and Companion are the same View as tracker, so comparing them
     * with == gives true.
     */
    public static final View current = tracker;
    public static final View instance = tracker;
    public static final View INSTANCE = tracker;
    public static final View Companion = tracker;

    /**
     * The private constructor means the class is used only through its statics and the View.
     */
    private RefTracker() {
    }

    /**
     * Each getter returns null until its field has been set by any route.
     */
    public static String getPageId() {
        return pageId;
    }

    /**
     * Setting pageId leaves refPageId unchanged. Moving a page into the ref fields takes separate
     * set calls.
     */
    public static void setPageId(String value) {
        pageId = value;
    }

    public static String getPageType() {
        return pageType;
    }

    public static void setPageType(String value) {
        pageType = value;
    }

    public static String getPageInstId() {
        return pageInstId;
    }

    /**
     * The page instance id set here is the value that currentPageInstId returns.
     */
    public static void setPageInstId(String value) {
        pageInstId = value;
    }

    public static String getObjectId() {
        return objectId;
    }

    public static void setObjectId(String value) {
        objectId = value;
    }

    public static String getObjectType() {
        return objectType;
    }

    public static void setObjectType(String value) {
        objectType = value;
    }

    public static String getObjectInstId() {
        return objectInstId;
    }

    public static void setObjectInstId(String value) {
        // The value set here is also returned by currentObjectInstId and by View.getObjectInstId.
        objectInstId = value;
    }

    public static String getEventId() {
        return eventId;
    }

    /**
     * This overwrites the current event id, and the old value is not carried over into refEventId.
     */
    public static void setEventId(String value) {
        eventId = value;
    }

    public static String getRefPageId() {
        return refPageId;
    }

    /**
     * setRefPageId and setRefPageID write the same field.
     */
    public static void setRefPageId(String value) {
        refPageId = value;
    }

    public static String getRefPageType() {
        return refPageType;
    }

    public static void setRefPageType(String value) {
        refPageType = value;
    }

    public static String getRefPageInstId() {
        return refPageInstId;
    }

    public static void setRefPageInstId(String value) {
        refPageInstId = value;
    }

    public static String getRefObjectId() {
        return refObjectId;
    }

    public static void setRefObjectId(String value) {
        refObjectId = value;
    }

    public static String getRefObjectType() {
        return refObjectType;
    }

    public static void setRefObjectType(String value) {
        refObjectType = value;
    }

    public static String getRefObjectInstId() {
        return refObjectInstId;
    }

    public static void setRefObjectInstId(String value) {
        refObjectInstId = value;
    }

    public static String getRefEventId() {
        return refEventId;
    }

    /**
     * A later setRefEventID call overwrites this value in the same way.
     */
    public static void setRefEventId(String value) {
        refEventId = value;
    }

    public static String getRefParentId() {
        return refParentId;
    }

    public static void setRefParentId(String value) {
        refParentId = value;
    }

    public static String getRefParentInstId() {
        return refParentInstId;
    }

    public static void setRefParentInstId(String value) {
        refParentInstId = value;
    }

    public static String getRefType() {
        return refType;
    }

    public static void setRefType(String value) {
        refType = value;
    }

    public static String getRefId() {
        return refId;
    }

    /**
     * refId is written only by this setter and View.setRefId.
     */
    public static void setRefId(String value) {
        refId = value;
    }

    /**
     * The setters spelled with ID write the same fields as their Id-spelled versions. For example,
     * setRefEventID("e1") followed by getRefEventId() returns "e1".
     */
    public static void setRefEventID(String value) {
        refEventId = value;
    }

    public static void setRefPageID(String value) {
        refPageId = value;
    }

    public static void setRefPageInstID(String value) {
        refPageInstId = value;
    }

    public static void setRefObjectID(String value) {
        refObjectId = value;
    }

    public static void setRefObjectInstID(String value) {
        refObjectInstId = value;
    }

    public static void setRefParentID(String value) {
        refParentId = value;
    }

    /**
     * This has the same effect as setRefParentInstId.
     */
    public static void setRefParentInstID(String value) {
        refParentInstId = value;
    }

    /**
     * The current* readers return the same fields as getEventId, getObjectInstId and
     * getPageInstId, including null before a set.
     */
    public static String currentEventId() {
        return eventId;
    }

    public static String currentObjectInstId() {
        return objectInstId;
    }

    public static String currentPageInstId() {
        return pageInstId;
    }

    /** The same values, read and written through an object. */
    public static final class View {
        /**
         * The private constructor makes the tracker field the only View that exists.
         */
        private View() {
        }

        /**
         * View keeps no state of its own. Each accessor reads or writes the outer static field of
         * the same name.
         */
        public String getPageId() {
            return pageId;
        }

        public void setPageId(String value) {
            pageId = value;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String value) {
            pageType = value;
        }

        public String getPageInstId() {
            return pageInstId;
        }

        /**
         * A write here is seen by RefTracker.getPageInstId and currentPageInstId.
         */
        public void setPageInstId(String value) {
            pageInstId = value;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String value) {
            objectId = value;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String value) {
            objectType = value;
        }

        public String getObjectInstId() {
            return objectInstId;
        }

        public void setObjectInstId(String value) {
            objectInstId = value;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String value) {
            eventId = value;
        }

        public String getRefPageId() {
            return refPageId;
        }

        public void setRefPageId(String value) {
            refPageId = value;
        }

        public String getRefPageType() {
            return refPageType;
        }

        public void setRefPageType(String value) {
            refPageType = value;
        }

        public String getRefPageInstId() {
            return refPageInstId;
        }

        public void setRefPageInstId(String value) {
            refPageInstId = value;
        }

        public String getRefObjectId() {
            return refObjectId;
        }

        public void setRefObjectId(String value) {
            refObjectId = value;
        }

        public String getRefObjectType() {
            return refObjectType;
        }

        public void setRefObjectType(String value) {
            refObjectType = value;
        }

        public String getRefObjectInstId() {
            return refObjectInstId;
        }

        public void setRefObjectInstId(String value) {
            refObjectInstId = value;
        }

        public String getRefEventId() {
            return refEventId;
        }

        /**
         * This writes the same refEventId field as the static setRefEventId and setRefEventID.
         */
        public void setRefEventId(String value) {
            refEventId = value;
        }

        public String getRefParentId() {
            return refParentId;
        }

        public void setRefParentId(String value) {
            refParentId = value;
        }

        public String getRefParentInstId() {
            return refParentInstId;
        }

        public void setRefParentInstId(String value) {
            refParentInstId = value;
        }

        public String getRefType() {
            return refType;
        }

        public void setRefType(String value) {
            refType = value;
        }

        public String getRefId() {
            return refId;
        }

        /**
         * This is the last View accessor, and like the others it writes straight through to the
         * static refId.
         */
        public void setRefId(String value) {
            refId = value;
        }
    }
}
