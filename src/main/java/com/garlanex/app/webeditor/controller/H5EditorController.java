package com.garlanex.app.webeditor.controller;

import android.content.Context;

import com.garlanex.app.postereditor.editor.EditorCallbacks;
import com.garlanex.app.postereditor.editor.EditorControllerImpl;

/**
 * The editing controller of H5 works (EditorHelper.createController hands it out for every editor type but
 * "poster"): the pages of an H5 work are edited through the same element, history and save machinery as a poster.
 */
public class H5EditorController extends EditorControllerImpl {

    public H5EditorController(Context context, EditorCallbacks callbacks) {
        super(context, callbacks);
    }
}
