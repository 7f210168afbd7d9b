package com.garlanex.store.ui.dialog

import java.util.Locale

/** Countdown texts of the coupon panels, from a number of seconds left. */
object TimeFormatter {
    /** "HH:mm:ss"; hours are not wrapped, so 90,000 s gives "25:00:00". Negative counts as 0. */
    @JvmStatic
    fun format(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /** Like [format], but a day or more is written as days first: 90,000 s gives "1天01:00:00". */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        val days = s / 86400
        return if (days > 0) "${days}天" + format(s % 86400) else format(s)
    }
}
