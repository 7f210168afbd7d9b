/*
 * Keeps where the user is on the home screen and in the workspace as public static strings that
 * screens set before sending their events. The outer class holds the home page context and
 * WorkspaceTracker holds the workspace context with its source fields; the two sets are separate
 * fields even where the names match. Nothing here resets a value, so each lasts until it is
 * overwritten or the process ends.
 */
package com.common.base;

/**
 * Where the user is on the home and workspace screens (module, page, the page they go on to), for the
 * analytics events of those screens.
 */
public final class HomeTracker {

    /**
     * Each setter only assigns its field; values start null and are not checked.
     */
    public static String module;
    public static String pageName;
    public static String pageType;
    public static String categoryName;
    public static String forwardPageName;
    public static String forwardPageType;

    private HomeTracker() {
    }

    public static void setModule(String value) {
        module = value;
    }

    public static void setPageName(String value) {
        pageName = value;
    }

    public static void setPageType(String value) {
        pageType = value;
    }

    public static void setCategoryName(String value) {
        categoryName = value;
    }

    public static void setForwardPageName(String value) {
        forwardPageName = value;
    }

    public static void setForwardPageType(String value) {
        forwardPageType = value;
    }

    /** The workspace (works list) and where the user came to it from. */
    public static final class WorkspaceTracker {
        /**
         * These are separate from the outer fields of the same names (module, pageName, pageType,
         * forwardPageName, forwardPageType): HomeTracker.setModule("x") leaves
         * WorkspaceTracker.module unchanged, and the reverse holds too.
         */
        public static String module;
        public static String moduleName;
        public static String pageName;
        public static String pageType;
        public static String eventKey;
        public static String forwardModule;
        public static String forwardPageName;
        public static String forwardPageType;
        /**
         * The source fields describe what the user came from; nothing here clears them, so a visit
         * that does not set them still carries the values of the previous visit.
         */
        public static String sourceEventId;
        public static String sourceModule;
        public static String sourceObjectId;
        public static String sourceObjectInstId;
        public static String sourceObjectType;
        public static String sourcePageId;
        public static String sourcePageName;
        public static String sourcePageType;
        public static String sourcePosition;

        private WorkspaceTracker() {
        }

        /**
         * Inside this nested class the simple names refer to its own fields, so these setters
         * never change the outer HomeTracker values.
         */
        public static void setModule(String value) {
            module = value;
        }

        public static void setModuleName(String value) {
            moduleName = value;
        }

        public static void setPageName(String value) {
            pageName = value;
        }

        public static void setPageType(String value) {
            pageType = value;
        }

        public static void setEventKey(String value) {
            eventKey = value;
        }

        public static void setForwardModule(String value) {
            forwardModule = value;
        }

        public static void setForwardPageName(String value) {
            forwardPageName = value;
        }

        public static void setForwardPageType(String value) {
            forwardPageType = value;
        }

        public static void setSourceEventId(String value) {
            sourceEventId = value;
        }

        public static void setSourceModule(String value) {
            sourceModule = value;
        }

        public static void setSourceObjectId(String value) {
            sourceObjectId = value;
        }

        public static void setSourceObjectInstId(String value) {
            sourceObjectInstId = value;
        }

        public static void setSourceObjectType(String value) {
            sourceObjectType = value;
        }

        public static void setSourcePageId(String value) {
            sourcePageId = value;
        }

        public static void setSourcePageName(String value) {
            sourcePageName = value;
        }

        public static void setSourcePageType(String value) {
            sourcePageType = value;
        }

        public static void setSourcePosition(String value) {
            sourcePosition = value;
        }
    }
}
