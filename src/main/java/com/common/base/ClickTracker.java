/*
 * Holds the app's click context in public static fields that screens set directly or through
 * setters, and sends it with each tracked event. record builds one ordered property map from the
 * name and every context field that is not null, then passes it to EventTracker. clearTag and
 * clearOpenClickTag reset the source and popup fields when a flow or popup ends. The nested View
 * gives the same fields and tracking through one shared object, so a value set by either path is
 * seen by both. Nothing is stored, so all context starts null on each process start.
 */
package com.common.base;
import com.common.base.log.EventTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a click happens and where the user came from (page, source, popup, ...): set by the screens, sent
 * with each click the app tracks through {@link com.common.base.log.EventTracker}.
 */
public final class ClickTracker {
    /**
     * Plain static fields shared by all screens and by the View object; a value stays until it is
     * overwritten or cleared, so a later click carries the last value set, even one set by an
     * earlier screen.
     */
    public static String page;
    public static String refPageId;
    public static String parentPageType;
    public static String forwardPageName;
    public static String forwardModule;
    public static String isSenior;
    public static String source;
    public static String sourcePage;
    public static String sourceModule;
    public static String sourcePosition;
    public static String sourceButton;
    public static String sourceExtra;
    public static String popupType;
    public static String popupScope;
    public static String fromPage;
    public static String fromModule;
    public static String scene;
    public static String clickType;
    public static String activityName;

    /** The same state, for callers that reach it through an object. */
    public static final View tracker = new View();
    /**
     * current, instance, INSTANCE and Companion are the same object as tracker; View holds no
     * fields of its own, so every name reaches the same static state.
     */
    public static final View current = tracker;
    public static final View instance = tracker;
    public static final View INSTANCE = tracker;
    public static final View Companion = tracker;

    private ClickTracker() {
    }

    public static String getPage() {
        return page;
    }

    public static void setPage(String value) {
        page = value;
    }

    public static String getRefPageId() {
        return refPageId;
    }

    public static void setRefPageId(String value) {
        refPageId = value;
    }

    public static String getParentPageType() {
        return parentPageType;
    }

    public static void setParentPageType(String value) {
        parentPageType = value;
    }

    public static String getForwardPageName() {
        return forwardPageName;
    }

    public static void setForwardPageName(String value) {
        forwardPageName = value;
    }

    public static String getForwardModule() {
        return forwardModule;
    }

    public static void setForwardModule(String value) {
        forwardModule = value;
    }

    public static String getIsSenior() {
        return isSenior;
    }

    public static void setIsSenior(String value) {
        isSenior = value;
    }

    public static String getSource() {
        return source;
    }

    public static void setSource(String value) {
        source = value;
    }

    public static String getSourcePage() {
        return sourcePage;
    }

    public static void setSourcePage(String value) {
        sourcePage = value;
    }

    public static String getSourceModule() {
        return sourceModule;
    }

    public static void setSourceModule(String value) {
        sourceModule = value;
    }

    public static String getSourcePosition() {
        return sourcePosition;
    }

    public static void setSourcePosition(String value) {
        sourcePosition = value;
    }

    public static String getSourceButton() {
        return sourceButton;
    }

    public static void setSourceButton(String value) {
        sourceButton = value;
    }

    public static String getSourceExtra() {
        return sourceExtra;
    }

    public static void setSourceExtra(String value) {
        sourceExtra = value;
    }

    public static String getPopupType() {
        return popupType;
    }

    public static void setPopupType(String value) {
        popupType = value;
    }

    public static String getPopupScope() {
        return popupScope;
    }

    public static void setPopupScope(String value) {
        popupScope = value;
    }

    public static String getFromPage() {
        return fromPage;
    }

    public static void setFromPage(String value) {
        fromPage = value;
    }

    public static String getFromModule() {
        return fromModule;
    }

    public static void setFromModule(String value) {
        fromModule = value;
    }

    public static String getScene() {
        return scene;
    }

    public static void setScene(String value) {
        scene = value;
    }

    public static String getClickType() {
        return clickType;
    }

    public static void setClickType(String value) {
        clickType = value;
    }

    public static String getActivityName() {
        return activityName;
    }

    public static void setActivityName(String value) {
        activityName = value;
    }

    /** Forgets where the last click came from (the tag names the scope that ends, e.g. "global"). */
    public static void clearTag(String tag) {
        // Only the source and popup fields are reset; page, refPageId, parentPageType, the forward
        // and from fields, isSenior, scene, clickType and activityName keep their values, so the
        // next click still reports the current page.
        source = null;
        sourcePage = null;
        sourceModule = null;
        sourcePosition = null;
        sourceButton = null;
        sourceExtra = null;
        popupType = null;
        popupScope = null;
    }

    /** Forgets the open popup of that scope. */
    public static void clearOpenClickTag(String scope) {
        // Clears only when the scope equals the stored popupScope: with popupScope "home",
        // clearOpenClickTag("home") clears both popup fields, while "works" or null leaves them;
        // calling equals on scope after the null check keeps a null argument from throwing.
        if (scope != null && scope.equals(popupScope)) {
            popupType = null;
            popupScope = null;
        }
    }

    /** Tracks a click on the named element of the current page, with where the user came from. */
    public static void trackClick(String element) {
        // Uses "click" as the event and the element as the name; e.g. trackClick("save") with only
        // page "editor" set sends {name=save, page=editor}.
        record("click", element);
    }

    static void record(String event, String name) {
        // Fixed order: name first, then the context fields in declaration order, which the
        // LinkedHashMap keeps for the tracker.
        Map<String, Object> properties = new LinkedHashMap<>();
        // name is put even when null, unlike the fields below, which put skips when null.
        properties.put("name", name);
        put(properties, "page", page);
        put(properties, "ref_page_id", refPageId);
        put(properties, "parent_page_type", parentPageType);
        put(properties, "forward_page_name", forwardPageName);
        put(properties, "forward_module", forwardModule);
        put(properties, "is_senior", isSenior);
        put(properties, "source", source);
        put(properties, "source_page", sourcePage);
        put(properties, "source_module", sourceModule);
        put(properties, "source_position", sourcePosition);
        put(properties, "source_button", sourceButton);
        put(properties, "source_extra", sourceExtra);
        put(properties, "popup_type", popupType);
        put(properties, "popup_scope", popupScope);
        put(properties, "from_page", fromPage);
        put(properties, "from_module", fromModule);
        put(properties, "scene", scene);
        put(properties, "click_type", clickType);
        put(properties, "activity_name", activityName);
        // The cast makes the compiler treat the map as an Object when it chooses among the
        // EventTracker.track overloads.
        EventTracker.track(event, (Object) properties);
    }

    private static void put(Map<String, Object> properties, String key, String value) {
        // Skipping nulls keeps unset context out of the event instead of sending keys with null
        // values.
        if (value != null) {
            properties.put(key, value);
        }
    }

    /** The same values and clicks, through an object. */
    public static final class View {
        private View() {
        }

        public String getPage() {
            return page;
        }

        public void setPage(String value) {
            page = value;
        }

        public String getRefPageId() {
            return refPageId;
        }

        public void setRefPageId(String value) {
            refPageId = value;
        }

        public String getParentPageType() {
            return parentPageType;
        }

        public void setParentPageType(String value) {
            parentPageType = value;
        }

        public String getForwardPageName() {
            return forwardPageName;
        }

        public void setForwardPageName(String value) {
            forwardPageName = value;
        }

        public String getForwardModule() {
            return forwardModule;
        }

        public void setForwardModule(String value) {
            forwardModule = value;
        }

        public String getIsSenior() {
            return isSenior;
        }

        public void setIsSenior(String value) {
            isSenior = value;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String value) {
            source = value;
        }

        public String getSourcePage() {
            return sourcePage;
        }

        public void setSourcePage(String value) {
            sourcePage = value;
        }

        public String getSourceModule() {
            return sourceModule;
        }

        public void setSourceModule(String value) {
            sourceModule = value;
        }

        public String getSourcePosition() {
            return sourcePosition;
        }

        public void setSourcePosition(String value) {
            sourcePosition = value;
        }

        public String getSourceButton() {
            return sourceButton;
        }

        public void setSourceButton(String value) {
            sourceButton = value;
        }

        public String getSourceExtra() {
            return sourceExtra;
        }

        public void setSourceExtra(String value) {
            sourceExtra = value;
        }

        public String getPopupType() {
            return popupType;
        }

        public void setPopupType(String value) {
            popupType = value;
        }

        public String getPopupScope() {
            return popupScope;
        }

        public void setPopupScope(String value) {
            popupScope = value;
        }

        public String getFromPage() {
            return fromPage;
        }

        public void setFromPage(String value) {
            fromPage = value;
        }

        public String getFromModule() {
            return fromModule;
        }

        public void setFromModule(String value) {
            fromModule = value;
        }

        public String getScene() {
            return scene;
        }

        public void setScene(String value) {
            scene = value;
        }

        public String getClickType() {
            return clickType;
        }

        public void setClickType(String value) {
            clickType = value;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String value) {
            activityName = value;
        }

        /**
         * Sends the same event as the static trackClick.
         */
        public void trackClick(String element) {
            record("click", element);
        }

        public void track(String event) {
            // The event key doubles as the name property; e.g. track("share") sends event "share"
            // with {name=share, ...plus every set context field}; trackEvent is the same call.
            record(event, event);
        }

        public void trackEvent(String event) {
            record(event, event);
        }

        /** Tracks that the named page was shown, and makes it the current page. */
        public void trackPage(String name) {
            // page is set before recording, so the page_view event's page property equals the name
            // and every later click reports this page until another trackPage or setPage.
            page = name;
            record("page_view", name);
        }
    }
}
