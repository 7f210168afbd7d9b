/*
 * Gson adapter that reads booleans leniently. A JSON boolean is taken as is, and a number or
 * string is true only when its text is exactly "true" or "1"; any other token, a null reader or
 * any exception gives false, and writing emits the value or JSON null.
 */
package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class Any2BoolTypeAdapter: TypeAdapter<Boolean>(){
    override fun write(out: JsonWriter?, value: Boolean?) {
        if (out != null) {
            if (value != null) out.value(value) else out.nullValue()
        }
    }

    override fun read(`in`: JsonReader?): Boolean = try{
        if (`in` != null) {
            when (`in`.peek()) {
                JsonToken.BOOLEAN -> `in`.nextBoolean()
                // Example: 1 and "1" give true, but 1.0 and "TRUE" give false because only exact
                // text matches.
                JsonToken.NUMBER, JsonToken.STRING -> `in`.nextString()?.let { it == "true" || it == "1" } == true
                else -> {
                    `in`.skipValue()
                    false
                }
            }
        } else false
    }
    catch (e: Exception){
        false
    }
}
