/*
 * Deserializes a JSON array into an ArrayList whose items are each decoded through the Gson
 * context using the list's declared element type; any non-array JSON yields an empty list instead
 * of an error.
 */
package com.common.base.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListDeserializer implements JsonDeserializer<List<?>> {
    private static final String TAG = "ListDeserializer";

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String message = "deserialize " + json.toString();
        if (!json.isJsonArray()) {
            return Collections.emptyList();
        }

        JsonArray jsonArray = json.getAsJsonArray();
        // Requires the target type to be parameterized, e.g. List<User> gives User; a raw List
        // would fail this cast.
        Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add(context.deserialize(jsonArray.get(i), itemType));
        }

        return list;
    }
}
