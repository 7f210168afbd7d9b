/*
 * Gson adapter that lets String fields take any JSON value. JSON null gives null, a primitive
 * gives its text, and an object or array gives its raw JSON text. Serializing wraps the string as
 * a JSON primitive.
 */
package com.garlanex.app.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonSerializer<String>, JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws
            JsonParseException {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        } else if (jsonElement.isJsonPrimitive()) {
            // For example the number 42 becomes "42" and true becomes "true".
            return jsonElement.getAsString();
        } else {
            // For example an object {"a":1} becomes the string {"a":1}.
            return jsonElement.toString();
        }
    }

    @Override
    public JsonElement serialize(String o, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(o);
    }
}
