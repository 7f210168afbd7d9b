package com.garlanex.app.postereditor.editor;

/** A work that the editor can't open or load, with the failure behind it. */
public class EditorException extends Exception {

    public EditorException(String message, Throwable cause) {
        super(message, cause);
    }
}
