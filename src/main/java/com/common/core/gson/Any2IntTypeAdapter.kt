package com.common.core.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class Any2IntTypeAdapter: TypeAdapter<Int>(){
    override fun write(out: JsonWriter?, value: Int?) {
        if (out != null && value != null) {
            out.value(value)
        } else out?.nullValue()
    }

    override fun read(`in`: JsonReader?): Int  = try{
        if (`in` != null) {
            when(`in`.peek()){
                JsonToken.BOOLEAN -> if (`in`.nextBoolean()) 1 else 0
                // Goes through double and truncates toward zero: 3.9 gives 3. Out-of-range values
                // clamp to the Int bounds.
                JsonToken.NUMBER -> `in`.nextDouble().toInt()
                // toInt rejects decimals, so the string "3.9" throws and yields 0, unlike the
                // number 3.9.
                JsonToken.STRING -> `in`.nextString().toInt()
                else -> {
                    `in`.skipValue()
                    0
                }
            }
        } else 0
    }
    catch (e: Exception){
        0
    }
}
