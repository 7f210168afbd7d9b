/*
 * Keeps a JSON array as a list of plain values, nested JsonObject2 and JsonArray2, and nulls. Text
 * goes in through org.json and JsonObject2.wrap and comes out through JsonObject2.unwrap. Reads
 * are by index: opt and the lenient readers give null, "" or 0 for a missing or mistyped element,
 * while get and getJSONObject throw JSONException. toList turns nested containers into plain maps
 * and lists.
 */
package com.garlanex.app.util.json;

import org.json.JSONArray;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The editors' JSON array, the companion of {@link JsonObject2}.
 */
public class JsonArray2 implements Iterable<Object> {
    /**
     * Package-visible because JsonObject2.wrap appends to it directly.
     */
    final List<Object> list = new ArrayList<>();

    public JsonArray2() {
    }

    /** An array of the collection's values, in its order (a group's member ids). */
    public JsonArray2(java.util.Collection<?> values) {
        // The values are stored as they are, not wrapped, so a Map or List in the collection stays
        // a Map or List, and optJSONObject returns null for it.
        list.addAll(values);
    }

    public JsonArray2(String json) throws JSONException {
        try {
            // nextValue reads only the first value of the text, and nothing here checks what
            // follows it.
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONArray)) {
                throw new JSONException("not a JSON array: " + json);
            }
            // wrap builds a new JsonArray2 with nested objects and arrays converted and JSON nulls
            // turned into null, and its elements are copied into this one.
            list.addAll(((JsonArray2) JsonObject2.wrap(value)).list);
        } catch (org.json.JSONException e) {
            // The org.json failure is rethrown as this package's JSONException with the same
            // message.
            throw new JSONException(e.getMessage());
        }
    }

    JSONArray toJSONArray() {
        JSONArray array = new JSONArray();
        for (Object value : list) {
            // unwrap writes a null element as JSON null, so gaps keep their index.
            array.put(JsonObject2.unwrap(value));
        }
        return array;
    }

    public int length() {
        return list.size();
    }

    public int size() {
        return list.size();
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    public JsonArray2 put(Object value) {
        list.add(value);
        return this;
    }

    public JsonArray2 add(Object value) {
        return put(value);
    }

    /** Sets the value at index, growing the array with nulls when needed. */
    public JsonArray2 put(int index, Object value) {
        // Example: on an array of size 2, put(4, v) appends nulls at 2, 3 and 4, then sets index
        // 4, giving length 5. A negative index skips the loop, and list.set throws
        // IndexOutOfBoundsException.
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
        return this;
    }

    public Object opt(int index) {
        // Out-of-range indexes, negative ones included, give null instead of throwing.
        return index < 0 || index >= list.size() ? null : list.get(index);
    }

    public Object get(int index) throws JSONException {
        Object value = opt(index);
        // A stored null, whether a JSON null or a gap left by put(int, Object), counts as missing,
        // so get throws for it too.
        if (value == null) {
            throw new JSONException("no value at " + index);
        }
        return value;
    }

    public String optString(int index) {
        Object value = opt(index);
        // Any non-null value is turned into text, so the number 3 reads as "3" and a nested object
        // reads as its JSON text.
        return value == null ? "" : value.toString();
    }

    /** Lenient, as the groups read their id lists: 0 when the value is missing or no number. */
    public int getInt(int index) {
        Double value = JsonObject2.toDouble(opt(index));
        return value == null ? 0 : value.intValue();
    }

    public JsonObject2 optJSONObject(int index) {
        Object value = opt(index);
        return value instanceof JsonObject2 ? (JsonObject2) value : null;
    }

    public JsonObject2 optObject(int index) {
        return optJSONObject(index);
    }

    public JsonObject2 getJSONObject(int index) throws JSONException {
        Object value = get(index);
        if (!(value instanceof JsonObject2)) {
            throw new JSONException("value at " + index + " is not an object");
        }
        return (JsonObject2) value;
    }

    /** Lenient (as getItem and getObject): null when the value is missing or no object. */
    public JsonObject2 getJsonObject(int index) {
        return optJSONObject(index);
    }

    public JsonObject2 getItem(int index) {
        return optJSONObject(index);
    }

    public JsonObject2 getObject(int index) {
        return optJSONObject(index);
    }

    public List<Object> toList() {
        List<Object> result = new ArrayList<>();
        for (Object value : list) {
            if (value instanceof JsonObject2) {
                // Nested containers are converted recursively, so the result holds only maps,
                // lists and plain values.
                value = ((JsonObject2) value).toMap();
            } else if (value instanceof JsonArray2) {
                value = ((JsonArray2) value).toList();
            }
            result.add(value);
        }
        return result;
    }

    @Override
    public String toString() {
        // Each call rebuilds an org.json tree from the current list.
        return toJSONArray().toString();
    }
}
