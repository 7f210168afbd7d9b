package com.garlanex.app.h5editor.editor.render.special.phonelock

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The date and time texts of the lock screen element, as a phone's lock screen shows them:
 * date "M月d日", time "HH:mm", and the weekday names indexed by Calendar.DAY_OF_WEEK - 1.
 */
object DateUtil {

    fun dateFormat(): DateFormat = SimpleDateFormat("M月d日", Locale.CHINA)

    fun timeFormat(): DateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)

    /** Sunday first, as Calendar counts the days of the week. */
    fun weekNames(): Array<String> = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
}
