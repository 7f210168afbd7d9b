/*
 * Gson adapter that reads floats leniently: booleans map to 1f or 0f, and numbers and numeric
 * strings are converted. Any other token, a null reader or any exception gives 0f, and writing
 * emits the value or JSON null.
 */
package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class Any2FloatTypeAdapter: TypeAdapter<Float>(){
    override fun write(out: JsonWriter?, value: Float?) {
        if (out != null && value != null) {
            out.value(value)
        } else out?.nullValue()
    }

    override fun read(`in`: JsonReader?): Float  = try{
        if (`in` != null) {
            when(`in`.peek()){
                JsonToken.BOOLEAN -> if (`in`.nextBoolean()) 1f else 0f
                // Numbers pass through nextDouble and strings through toFloat, so 3.5 and "3.5"
                // both give 3.5f.
                JsonToken.NUMBER -> `in`.nextDouble().toFloat()
                JsonToken.STRING -> `in`.nextString().toFloat()
                else -> {
                    `in`.skipValue()
                    0f
                }
            }
        } else 0f
    }
    catch (e: Exception){
        0f
    }
}
