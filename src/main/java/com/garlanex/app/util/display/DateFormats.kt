package com.garlanex.app.util.display

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as text. */
object DateFormats {
    /** The time (ms since 1970) in the pattern, e.g. "yyyy.MM.dd", in the device's time zone. */
    @JvmStatic
    fun format(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
