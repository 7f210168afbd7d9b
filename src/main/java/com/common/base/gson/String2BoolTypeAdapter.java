/*
 * A Gson TypeAdapter that reads a JSON boolean, number, string or null as a Boolean and writes it
 * back as a plain JSON boolean or null. Values read from a number or a string are written out as
 * true or false.
 */
package com.common.base.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a loosely typed flag as a Boolean: true, a non-zero number, "true" (any case) or "1" give true.
 */
public class String2BoolTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader in) throws IOException {
        // peek only looks at the next token. The case below consumes it in the way that fits its
        // kind.
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any non-zero number counts as true, so 0.5 gives true, while 0 and -0.0 give
                // false.
                return in.nextDouble() != 0;
            case STRING:
                String value = in.nextString();
                // "TRUE" and "1" give true, while "yes", "2" and "" give false.
                return "true".equalsIgnoreCase(value) || "1".equals(value);
            default:
                // Arrays and objects fail here instead of being skipped.
                throw new JsonParseException("Expected BOOLEAN, NUMBER or STRING but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
