/*
 * Lets Gson read an Int field whose JSON value may be fractional, truncating toward zero (e.g.
 * 12.7 becomes 12), and writes the Int back unchanged.
 */
package com.garlanex.templates.domain

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * 目的是将服务器返回的高宽字段兼容double类型数据
 * 读取失败时返回0
 */
class Double2IntTypeAdapter : TypeAdapter<Int>() {
    override fun read(reader: JsonReader?): Int {
        return try {
            reader?.nextDouble()?.toInt() ?: 0
        } catch (e: Exception) {
            e.printStackTrace()
            // Skipping the unread token keeps the reader aligned for the next field, so a bad
            // value such as null just yields 0.
            reader?.skipValue()
            0
        }
    }

    override fun write(out: JsonWriter?, value: Int?) {
        if (value != null && out != null) {
            out.value(value)
        }
    }
}
