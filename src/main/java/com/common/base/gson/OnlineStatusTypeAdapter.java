/*
 * Maps a status value, read as text, to a Boolean, and writes the Boolean back as the text "1" for
 * true or "-1" for false.
 */
package com.common.base.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OnlineStatusTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader reader) throws IOException {
        try {
            String status = reader.nextString();
            // Gson's nextString also accepts a bare JSON number, so 1 and "1" read alike.
            boolean isOnline = "1".equals(status) || ("0").equals(status);
            return isOnline;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void write(JsonWriter writer, Boolean isOnline) throws IOException {
        writer.value(String.valueOf(isOnline ? 1 : -1));
    }
}
