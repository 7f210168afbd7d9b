/*
 * Serializes a ProductModel to a JSON object with every field Gson would normally write, minus the
 * top-level purpose key.
 */
package com.garlanex.app.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garlanex.app.materialstore.model.ProductModel;

import java.lang.reflect.Type;

public class ProductSerializer implements JsonSerializer<ProductModel> {
    @Override
    public JsonElement serialize(ProductModel productModel, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject json;
        // A fresh plain Gson is used rather than the context, so this serializer is not called
        // again for the same model and other registered adapters do not apply.
        Gson gson = new GsonBuilder().create();
        JsonElement element = gson.toJsonTree(productModel);
        json = (JsonObject) element;
        json.remove("purpose");
        return json;
    }
}
