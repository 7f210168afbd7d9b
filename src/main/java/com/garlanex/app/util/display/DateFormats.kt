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

    /**
     * The time left until the deadline (ms since 1970, as the countdown element stores it) as
     * "DD天HH时MM分SS秒", two digits a unit (more for 100 days or more); all zero once it has passed
     * or when the deadline is not a number.
     */
    @JvmStatic
    fun formatCountdown(deadline: String?): String {
        val left = maxOf(0L, ((deadline?.trim()?.toLongOrNull() ?: 0L) - System.currentTimeMillis()) / 1000)
        return String.format(Locale.ENGLISH, "%02d天%02d时%02d分%02d秒",
            left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60)
    }
}
