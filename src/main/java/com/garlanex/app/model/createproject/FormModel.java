/*
 * Keeps a form question as JSON text: readJson stores the object's string form, and writeJson
 * parses that text again and streams each key and value into the caller's JsonWriter, with
 * writeValue descending through nested objects and arrays. Since the only state is one String, the
 * shallow copy from clone is independent of the original, and Java serialization carries just that
 * text.
 */
package com.garlanex.app.model.createproject;

import android.util.JsonWriter;

import com.garlanex.app.model.createproject.pdata.JsonData;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question of a form element, kept as the page data gives it: every key is read and written back unchanged.
 */
public class FormModel implements JsonData, Serializable, Cloneable {
    /**
     * A fresh model writes no keys until readJson replaces this.
     */
    private String json = "{}";

    @Override
    public void readJson(JSONObject object) {
        // The text is taken now, so later changes to the passed object do not reach this model.
        json = object.toString();
    }

    /** Writes the question's keys into the object that the caller has begun. */
    @Override
    public void writeJson(JsonWriter jsonWriter) throws IOException {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                jsonWriter.name(key);
                writeValue(jsonWriter, object.get(key));
            }
        } catch (JSONException e) {
            // A parse error reaches the caller as an IOException, the only checked type writeJson
            // may throw.
            throw new IOException(e);
        }
    }

    /**
     * Example: {"a":[1,true,null]} becomes name a, beginArray, 1, true, a null value, endArray;
     * strings and any other value go out through String.valueOf.
     */
    private static void writeValue(JsonWriter writer, Object value) throws IOException, JSONException {
        if (value instanceof JSONObject) {
            writer.beginObject();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                writer.name(key);
                writeValue(writer, object.get(key));
            }
            writer.endObject();
        } else if (value instanceof JSONArray) {
            writer.beginArray();
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                writeValue(writer, array.get(i));
            }
            writer.endArray();
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value == JSONObject.NULL) {
            writer.nullValue();
        } else {
            writer.value(String.valueOf(value));
        }
    }

    @Override
    public FormModel clone() {
        try {
            return (FormModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
