package com.garlanex.app.util.string;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields of a JSON object given as text. A missing field, a null field or text that is
 * no JSON object reads as ""; a field that holds an object or an array reads as its JSON text.
 */
public class JSON {

    private final JSONObject object;

    public JSON(String text) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(text == null ? "" : text);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        object = parsed;
    }

    public String getString(String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
