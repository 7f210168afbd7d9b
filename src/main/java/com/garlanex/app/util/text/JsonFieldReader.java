package com.garlanex.app.util.text;

import com.garlanex.app.util.string.JSON;

/**
 * Reads the fields of a JSON object given as text, as {@link JSON} does.
 */
public class JsonFieldReader extends JSON {

    public JsonFieldReader(String text) {
        super(text);
    }
}
