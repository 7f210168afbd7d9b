/*
 * Gson adapter that turns a boolean, number, string or null field into a Boolean, writing it back
 * as a JSON boolean or null.
 */
package com.common.base.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class VipTypeAdapter extends TypeAdapter<Boolean> {
    /**
     * Only the exact, case-sensitive text "vip" is true; "VIP", "" and any other text are false.
     */
    private boolean toBoolean(String value) {
        return 
                "vip".equals(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any positive integer means true, so 2 is true while 0 and -1 are false; nextInt
                // rejects a fractional number such as 1.5.
                return in.nextInt() > 0;
            case STRING:
                return toBoolean(in.nextString());
            default:
                throw new JsonParseException("Expected BOOLEAN but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value);
    }
}
