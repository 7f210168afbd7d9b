/*
 * Holds one shared, eagerly created instance whose public methods each pass a fixed label to one
 * of two private helpers; each helper builds a new one-entry map and sends it through
 * EventTracker.track. Taps go out under the "button" key and removals under the "target" key, so
 * callers never supply free text and each event carries exactly one property.
 */
package com.garlanex.app.postereditor.utils;

import com.common.base.log.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the poster editor's button taps and removals: each is one "poster_editor_click" or
 * "poster_editor_remove" event naming what was tapped or removed.
 */
public final class EditorTracker {

    private static final EditorTracker INSTANCE = new EditorTracker();

    private EditorTracker() {
    }

    public static EditorTracker getInstance() {
        return INSTANCE;
    }

    private void click(String button) {
        // A fresh map per event, so no properties are shared between calls or left over from an
        // earlier event.
        Map<String, Object> properties = new HashMap<>();
        properties.put("button", button);
        EventTracker.track("poster_editor_click", (Object) properties);
    }

    private void removed(String what) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("target", what);
        EventTracker.track("poster_editor_remove", (Object) properties);
    }

    public void trackTextClick() {
        click("text");
    }

    public void trackMaterialClick() {
        click("material");
    }

    public void trackImageClick() {
        click("image");
    }

    public void trackBackgroundClick() {
        click("background");
    }

    public void trackTemplateClick() {
        click("template");
    }

    public void trackInteractionClick() {
        click("interaction");
    }

    public void trackPageManageClick() {
        click("page_manage");
    }

    public void trackEditClick() {
        click("edit");
    }

    public void trackAnimationClick() {
        click("animation");
    }

    public void trackLinkClick() {
        click("link");
    }

    /**
     * Despite the on prefix, these three only report a tap, like the track methods above.
     */
    public void onBgAlphaClick() {
        click("background_alpha");
    }

    public void onBgCropClick() {
        click("background_crop");
    }

    public void onBgReplaceClick() {
        click("background_replace");
    }

    /**
     * Removals use the remove event and its "target" key, not the click event.
     */
    public void trackElementRemoved() {
        removed("element");
    }

    public void trackPageBgRemoved() {
        removed("page_background");
    }
}
