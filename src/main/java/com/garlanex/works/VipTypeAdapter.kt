/*
 * A Gson adapter that reads a Boolean from loosely typed JSON values and writes it back as a plain
 * boolean or null.
 */
package com.garlanex.works

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class VipTypeAdapter : TypeAdapter<Boolean>() {
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): Boolean? {
        val jsonToken = `in`.peek()
        when (jsonToken) {
            JsonToken.BOOLEAN -> return `in`.nextBoolean()
            // Any positive integer counts as true, while zero and negatives are false; nextInt
            // fails on fractions or values outside the int range.
            JsonToken.NUMBER -> return `in`.nextInt() > 0
            JsonToken.STRING -> return toBoolean(`in`.nextString())
            // JSON null becomes false, so every read either returns a non-null value or throws.
            JsonToken.NULL -> {
                `in`.nextNull()
                return false
            }
            else -> throw JsonParseException("Expected BOOLEAN but was $jsonToken")
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    private fun toBoolean(name: String): Boolean {
        // Only the exact, case-sensitive string "vip" maps to true, so "true" or "VIP" read as
        // false.
        return "vip" == name
    }
}
