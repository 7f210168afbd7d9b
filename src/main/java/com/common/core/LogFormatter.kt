package com.common.core

import android.os.Bundle

/**
 * Text helpers for log lines.
 */
object LogFormatter {

    /** The text followed by spaces up to [width] characters; longer text stays whole. */
    @JvmStatic
    fun padToWidth(text: String, width: Int): String = text.padEnd(width)

    /** The bundle's entries as {key=value, ...}. */
    @JvmStatic
    fun format(bundle: Bundle): String =
        bundle.keySet().joinToString(", ", "{", "}") { key -> "$key=${bundle.get(key)}" }
}
