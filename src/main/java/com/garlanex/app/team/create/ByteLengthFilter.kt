package com.garlanex.app.team.create

import android.text.InputFilter
import android.text.Spanned
import java.nio.charset.Charset

/**
 * Keeps a text within maxBytes bytes as gb2312 counts them (a Chinese character two, a Latin one): typed or
 * pasted text that would go past it is cut at the last character that still fits.
 */
class ByteLengthFilter(private val maxBytes: Int) : InputFilter {
    private val charset = Charset.forName("gb2312")

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = bytes(dest.subSequence(0, dstart)) + bytes(dest.subSequence(dend, dest.length))
        var room = maxBytes - kept
        if (room >= bytes(source.subSequence(start, end))) {
            return null
        }
        var i = start
        while (i < end) {
            val size = bytes(source.subSequence(i, i + 1))
            if (size > room) {
                break
            }
            room -= size
            i++
        }
        return source.subSequence(start, i)
    }

    private fun bytes(text: CharSequence): Int = text.toString().toByteArray(charset).size
}
