package com.garlanex.app.postereditor.editor;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The editor's export of the work it edits, for the screen it runs in and the work's edit type
 * (poster, H5, video) that decides the formats; the controller makes one per screen.
 */
public class EditorExporter {

    private final WeakReference<Context> contextRef;
    private String editType;

    public EditorExporter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }
}
