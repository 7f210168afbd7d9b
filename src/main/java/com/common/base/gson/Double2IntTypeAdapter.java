/*
 * Reads a numeric JSON value as a double and truncates it toward zero, so 3.9 becomes 3 and -3.9
 * becomes -3.
 */
package com.common.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class Double2IntTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public Integer read(JsonReader in) throws IOException {
        try {
            return (int) in.nextDouble();
        } catch (Exception e) {
            e.printStackTrace();
            in.skipValue();
        }
        return 0;
    }

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }
}
