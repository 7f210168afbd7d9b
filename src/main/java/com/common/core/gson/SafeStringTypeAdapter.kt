/*
 * Gson adapter that reads any JSON value as a non-null String, so callers never receive null. JSON
 * null is consumed, unhandled tokens are skipped, and both give "", as do a null reader and any
 * exception; writing emits the value or JSON null.
 */
package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SafeStringTypeAdapter: TypeAdapter<String>(){
    override fun write(out: JsonWriter?, value: String?) {
        if (out != null) {
            if (value != null) out.value(value) else out.nullValue()
        }
    }

    override fun read(`in`: JsonReader?): String = try{
        if (`in` != null) {
            if (`in`.peek() == JsonToken.NULL) {
                `in`.nextNull()
                ""
            } else if (`in`.peek() == JsonToken.STRING || `in`.peek() == JsonToken.NUMBER) {
                // A number comes back as its text, so 42 gives "42". Booleans and objects are
                // skipped and become "".
                `in`.nextString() ?: ""
            } else {
                // Skipping consumes the whole value, including nested objects or arrays, so the
                // reader is left at the next token.
                `in`.skipValue()
                ""
            }
        } else ""
    }
    catch (e: Exception){
        ""
    }
}
