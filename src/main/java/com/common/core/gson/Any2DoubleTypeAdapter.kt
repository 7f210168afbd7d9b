/*
 * Gson adapter that reads doubles leniently: true and false map to 1.0 and 0.0, and numbers and
 * numeric strings are parsed. Any other token, a null reader or a parse error gives 0.0, and
 * writing emits the value or JSON null.
 */
package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class Any2DoubleTypeAdapter: TypeAdapter<Double>(){
    override fun write(out: JsonWriter?, value: Double?) {
        if (out != null && value != null) {
            out.value(value)
        } else out?.nullValue()
    }

    override fun read(`in`: JsonReader?): Double  = try{
        if (`in` != null) {
            when(`in`.peek()){
                JsonToken.BOOLEAN -> if (`in`.nextBoolean()) 1.0 else 0.0
                JsonToken.NUMBER, JsonToken.STRING -> `in`.nextString().toDouble()
                else -> {
                    `in`.skipValue()
                    0.0
                }
            }
        } else 0.0
    }
    catch (e: Exception){
        0.0
    }
}
