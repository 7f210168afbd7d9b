package com.garlanex.app.util;

/** Keys of the values handed to the editors through EditorHelper.getSharedParams(). */
public final class SharedKeys {
    /** Where a work was opened from (e.g. the web page that opened it). */
    public static final String EDITOR_FROM = "editor_from";

    private SharedKeys() {
    }
}
