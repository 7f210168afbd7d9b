package com.garlanex.app.util.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editors' JSON object: keeps its members in order, holds nested objects and arrays as
 * {@link JsonObject2} and {@link JsonArray2}, reads leniently (opt*) or strictly (get*, which fail
 * with {@link JSONException} on a missing or mistyped member), and writes plain JSON text.
 */
public class JsonObject2 {
    /**
     * Nulls are kept as entries, so a member parsed as JSON null, or put with a null value, makes
     * has true and isNull true at once.
     */
    final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

    public JsonObject2() {
    }

    public JsonObject2(String json) throws JSONException {
        try {
            // As in JsonArray2, only the first value of the text is read.
            Object value = new JSONTokener(json).nextValue();
            if (!(value instanceof JSONObject)) {
                throw new JSONException("not a JSON object: " + json);
            }
            copy((JSONObject) value, this);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * A copy of another object's members: a JsonObject2 (shallow), an org.json object or a map
     * (nested maps and lists become JsonObject2 and JsonArray2).
     */
    public JsonObject2(Object source) {
        if (source instanceof JsonObject2) {
            // Shallow: nested JsonObject2 and JsonArray2 values are shared with the source, so a
            // change made through either object shows in the other.
            map.putAll(((JsonObject2) source).map);
        } else if (source instanceof JSONObject) {
            copy((JSONObject) source, this);
        } else if (source instanceof Map) {
            // org.json's JSONObject(Map) converts the map first, and copy then wraps its nested
            // objects and arrays into this package's types.
            copy(new JSONObject((Map<?, ?>) source), this);
        } else {
            throw new IllegalArgumentException("not an object: " + source);
        }
    }

    static void copy(JSONObject from, JsonObject2 to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is wrapped recursively, so the copy holds no org.json containers.
            to.map.put(key, wrap(from.opt(key)));
        }
    }

    /** Turns values parsed by org.json into this package's types. */
    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            JsonObject2 object = new JsonObject2();
            copy((JSONObject) value, object);
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray from = (JSONArray) value;
            JsonArray2 array = new JsonArray2();
            for (int i = 0; i < from.length(); i++) {
                // Elements are appended to the list directly, bypassing put, and each one is
                // wrapped in turn.
                array.list.add(wrap(from.opt(i)));
            }
            return array;
        }
        // JSONObject.NULL, org.json's marker for JSON null, becomes Java null. Numbers, strings
        // and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** The org.json form of a value, for writing. */
    static Object unwrap(Object value) {
        if (value instanceof JsonObject2) {
            return ((JsonObject2) value).toJSONObject();
        }
        if (value instanceof JsonArray2) {
            return ((JsonArray2) value).toJSONArray();
        }
        // The reverse of wrap: Java null goes back to JSONObject.NULL, so the member is written as
        // null instead of being dropped by org.json's put.
        return value == null ? JSONObject.NULL : value;
    }

    JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                object.put(entry.getKey(), unwrap(entry.getValue()));
            } catch (org.json.JSONException e) {
                // a NaN or infinite number: JSON has no form for it, the member is left out
            }
        }
        return object;
    }

    public int length() {
        return map.size();
    }

    public boolean has(String name) {
        return map.containsKey(name);
    }

    public boolean isNull(String name) {
        // True both for a member that holds null and for a name that is not present at all.
        return map.get(name) == null;
    }

    public Iterator<String> keys() {
        // Iterates over a snapshot of the keys, so the caller can remove or put members while
        // looping without a ConcurrentModificationException.
        return new ArrayList<>(map.keySet()).iterator();
    }

    public Object remove(String name) {
        return map.remove(name);
    }

    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JsonObject2) {
                // Nested objects and arrays become new maps and lists recursively, so changing the
                // result's containers leaves this object as it was.
                value = ((JsonObject2) value).toMap();
            } else if (value instanceof JsonArray2) {
                value = ((JsonArray2) value).toList();
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }

    // ---- writing ----

    /** Fails, as org.json does, for a null name or a number JSON cannot hold (NaN, infinite). */
    public JsonObject2 put(String name, Object value) throws JSONException {
        if (name == null) {
            throw new JSONException("name is null");
        }
        // Any Number is checked, so a NaN or infinite Float or Double is refused here and not
        // written into the map.
        if (value instanceof Number && (Double.isNaN(((Number) value).doubleValue())
                || Double.isInfinite(((Number) value).doubleValue()))) {
            throw new JSONException("not a finite number: " + name);
        }
        // org.json containers are converted to this package's types. Maps and Collections first go
        // through org.json's JSONObject.wrap, so a Map is stored as a JsonObject2 and a List as a
        // JsonArray2. Everything else, null and JsonObject2 or JsonArray2 included, is stored by
        // reference as it is.
        map.put(name, value instanceof JSONObject || value instanceof JSONArray ? wrap(value)
                : value instanceof Map || value instanceof Collection ? wrap(JSONObject.wrap(value)) : value);
        return this;
    }

    public JsonObject2 put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject2 put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject2 put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject2 put(String name, float value) throws JSONException {
        // The float is widened to double, so 0.1f is stored and later read back as
        // 0.10000000149011612, not 0.1.
        return put(name, (Object) (double) value);
    }

    public JsonObject2 put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    public JsonObject2 set(String name, Object value) throws JSONException {
        return put(name, value);
    }

    /** Puts the value only when both name and value are given. */
    public JsonObject2 putOpt(String name, Object value) throws JSONException {
        // A null value is skipped rather than stored, so an existing member under that name keeps
        // its old value.
        return name == null || value == null ? this : put(name, value);
    }

    public JsonObject2 putLong(String name, long value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putBoolean(String name, boolean value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putString(String name, String value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putNumber(String name, Number value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putNumber(String name, int value) throws JSONException {
        return put(name, value);
    }

    /**
     * Resolves to put(String, float), so the value is widened to double the same way.
     */
    public JsonObject2 putNumber(String name, float value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putDouble(String name, double value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putValue(String name, Object value) throws JSONException {
        return put(name, value);
    }

    public JsonObject2 putArray(String name, JsonArray2 value) throws JSONException {
        return put(name, value);
    }

    // ---- lenient reading ----

    public Object opt(String name) {
        // A null name reads as missing; put never stores one.
        return name == null ? null : map.get(name);
    }

    public Object getValue(String name) {
        return opt(name);
    }

    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String fallback) {
        Object value = opt(name);
        // Any non-null value is given as text, numbers and booleans included. A missing member or
        // one that holds JSON null gives the fallback.
        return value == null ? fallback : value.toString();
    }

    public String getOptString(String name) {
        return optString(name);
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }

    public boolean optBoolean(String name, boolean fallback) {
        // Only a Boolean, or the string "true" or "false" in any letter case, counts. A number
        // such as 1 gives the fallback.
        Boolean value = toBoolean(opt(name));
        return value == null ? fallback : value;
    }

    public int optInt(String name) {
        return optInt(name, 0);
    }

    public int optInt(String name, int fallback) {
        Double value = toDouble(opt(name));
        // Example: the string "12.7" gives 12. A value outside int range saturates at
        // Integer.MAX_VALUE or MIN_VALUE through the double-to-int conversion.
        return value == null ? fallback : value.intValue();
    }

    public long optLong(String name) {
        return optLong(name, 0L);
    }

    public long optLong(String name, long fallback) {
        Object raw = opt(name);
        if (raw instanceof Number) {
            return ((Number) raw).longValue();
        }
        Double value = toDouble(raw);
        return value == null ? fallback : value.longValue();
    }

    public double optDouble(String name) {
        // Without a fallback, a missing or non-numeric member gives NaN, whereas optInt and
        // optLong give 0.
        return optDouble(name, Double.NaN);
    }

    public double optDouble(String name, double fallback) {
        Double value = toDouble(opt(name));
        return value == null ? fallback : value;
    }

    public Number optNumber(String name) {
        Object value = opt(name);
        if (value instanceof Number) {
            return (Number) value;
        }
        // A numeric string comes back as a Double. A non-numeric or missing value gives null.
        return toDouble(value);
    }

    public JsonObject2 optJSONObject(String name) {
        Object value = opt(name);
        return value instanceof JsonObject2 ? (JsonObject2) value : null;
    }

    public JsonObject2 optJsonObject(String name) {
        return optJSONObject(name);
    }

    public JsonObject2 optObject(String name) {
        return optJSONObject(name);
    }

    public JsonArray2 optJSONArray(String name) {
        Object value = opt(name);
        return value instanceof JsonArray2 ? (JsonArray2) value : null;
    }

    public JsonArray2 optArray(String name) {
        return optJSONArray(name);
    }

    // ---- strict reading ----

    private Object require(String name) throws JSONException {
        Object value = opt(name);
        if (value == null) {
            throw new JSONException("no value for " + name);
        }
        return value;
    }

    public Object get(String name) throws JSONException {
        return require(name);
    }

    /** Lenient, as the form views read it: null when the member is missing. */
    public String getString(String name) {
        Object value = opt(name);
        // Unlike optString, this gives null, not "", for a missing member or one that holds null.
        return value == null ? null : value.toString();
    }

    /** Lenient: false when the member is missing or no boolean. */
    public boolean getBoolean(String name) {
        return optBoolean(name, false);
    }

    public double getDouble(String name) throws JSONException {
        // require has already thrown for a missing or null member, so a null here means the value
        // exists but is neither a number nor numeric text.
        Double value = toDouble(require(name));
        if (value == null) {
            throw new JSONException(name + " is not a number");
        }
        return value;
    }

    public int getInt(String name) throws JSONException {
        // The cast truncates toward zero and saturates outside int range, so 3.9 gives 3 and -3.9
        // gives -3.
        return (int) getDouble(name);
    }

    public int getInt(String name, int fallback) {
        return optInt(name, fallback);
    }

    public long getLong(String name) throws JSONException {
        Object value = require(name);
        // Only non-Number values, that is numeric strings, take the getDouble path. It reads the
        // member again and keeps only double precision.
        return value instanceof Number ? ((Number) value).longValue() : (long) getDouble(name);
    }

    public long getLong(String name, long fallback) {
        return optLong(name, fallback);
    }

    public JsonObject2 getJSONObject(String name) throws JSONException {
        Object value = require(name);
        if (!(value instanceof JsonObject2)) {
            throw new JSONException(name + " is not an object");
        }
        return (JsonObject2) value;
    }

    /** Lenient (as getObject): null when the member is missing or no object. */
    public JsonObject2 getJsonObject(String name) {
        return optJSONObject(name);
    }

    public JsonObject2 getObject(String name) {
        return optJSONObject(name);
    }

    /** The array under name (a project's "json" member holds its pages). */
    public JsonArray2 getChild(String name) throws JSONException {
        return getJSONArray(name);
    }

    public JsonArray2 getJSONArray(String name) throws JSONException {
        Object value = require(name);
        if (!(value instanceof JsonArray2)) {
            throw new JSONException(name + " is not an array");
        }
        return (JsonArray2) value;
    }

    /** Lenient (as getArray): null when the member is missing or no array. */
    public JsonArray2 getJsonArray(String name) {
        return optJSONArray(name);
    }

    public JsonArray2 getArray(String name) {
        return optJSONArray(name);
    }

    static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Surrounding whitespace is trimmed. Double.valueOf also accepts forms such as
                // "1e3", "NaN" and "Infinity", so those strings read as numbers.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            // Only these two words match, in any case. "1", "yes" or a number give null, and the
            // caller's fallback applies.
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Builds a new org.json tree on each call, so the text reflects the members as they are
        // now.
        return toJSONObject().toString();
    }
}
