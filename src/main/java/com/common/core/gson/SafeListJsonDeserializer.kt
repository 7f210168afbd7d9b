/*
 * Gson deserializer for list fields that returns an empty list when the JSON value is not an
 * array. Otherwise it deserializes each element through the context, using the list's first type
 * argument as the element type.
 */
package com.common.core.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class SafeListJsonDeserializer<T>: JsonDeserializer<List<T>> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<T> {
        if (json == null || typeOfT == null || context == null) {
            return emptyList()
        }
        println("json $json")
        return if (json.isJsonArray) {
            val array = json.asJsonArray
            // typeOfT must be parameterized, for example List<Item>; a raw List type throws
            // ClassCastException here.
            val itemType = (typeOfT as ParameterizedType).actualTypeArguments[0]
            mutableListOf<T>().apply {
                for (element in array) {
                    this.add(context.deserialize(element, itemType))
                }
            }
        } else {
            emptyList()
        }
    }
}
