/*
 * Gson adapter that reads a JSON boolean, number, string or null into an Integer flag, so a field
 * can accept true/false, 1/0 or their text forms alike; write emits the integer back as a plain
 * number or JSON null.
 */
package com.common.base.gson;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Bool2IntTypeAdapter extends TypeAdapter<Integer> {
    /**
     * Case-insensitive "true" and the text "1" give 1; empty text, "false", "0" and any other
     * text, e.g. "yes", give 0.
     */
    private int toInteger(String value) {
        if (TextUtils.isEmpty(value))
            return 0;
        if (value.equalsIgnoreCase("true"))
            return 1;
        if (value.equalsIgnoreCase("false"))
            return 0;
        if (value.equals("1"))
            return 1;
        if (value.equals("0"))
            return 0;
        return 0;
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean() ? 1 : 0;
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Numbers pass through unchanged, so 2 stays 2 rather than being clamped to 1.
                return in.nextInt();
            case STRING:
                return toInteger(in.nextString());
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }
}
