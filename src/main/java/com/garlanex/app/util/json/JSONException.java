/*
 * Checked exception that carries only a message string.
 */
package com.garlanex.app.util.json;

public class JSONException extends Exception {
    public JSONException(String msg) {
        super(msg);
    }
}
