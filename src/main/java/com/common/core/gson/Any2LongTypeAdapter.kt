/*
 * Gson adapter that reads longs leniently: booleans map to 1 or 0, and numbers and numeric strings
 * are converted. Any other token, a null reader or any exception gives 0, and writing emits the
 * value or JSON null.
 */
package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class Any2LongTypeAdapter: TypeAdapter<Long>(){
    override fun write(out: JsonWriter?, value: Long?) {
        if (out != null && value != null) {
            out.value(value)
        } else out?.nullValue()
    }

    override fun read(`in`: JsonReader?): Long = try{
        if (`in` != null) {
            when(`in`.peek()){
                JsonToken.BOOLEAN -> if (`in`.nextBoolean()) 1L else 0L
                // Going through Double makes fractions truncate toward zero, so "2.9" gives 2 and
                // -2.9 gives -2; values beyond the Long range clamp to its limits.
                JsonToken.NUMBER, JsonToken.STRING -> `in`.nextString().toDouble().toLong()
                else -> {
                    `in`.skipValue()
                    0L
                }
            }
        } else 0L
    }
    catch (e: Exception){
        0L
    }
}
