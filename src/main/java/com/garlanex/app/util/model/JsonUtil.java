package com.garlanex.app.util.model;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Writes model values into a JsonWriter for the element models' writeJson.
 */
public class JsonUtil {

    /**
     * Writes the map as one JSON object of string members, in the map's iteration order.
     */
    public static void writeStringMap(JsonWriter writer, Map<String, String> map) throws IOException {
        writer.beginObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            writer.name(entry.getKey()).value(entry.getValue());
        }
        writer.endObject();
    }
}
