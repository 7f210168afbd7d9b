package com.garlanex.market.calendar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A month calendar on which a range of days is chosen: the first tap picks the start, a second tap on
 * the same or a later day the end; a tap before the start, or after a full range, starts again.
 * Days after today cannot be chosen.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val title = TextView(context)
    private val month = android.widget.CalendarView(context)
    private var listener: OnRangeChooseListener? = null
    private var startDate: Date? = null
    private var endDate: Date? = null

    var config: CalendarConfig = CalendarConfig.CalendarConfigBuilder().build()
        set(value) {
            field = value
            applyConfig()
        }

    init {
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(month, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = (40 * resources.displayMetrics.density).toInt()
        })
        month.setOnDateChangeListener { _, year, monthOfYear, dayOfMonth ->
            choose(Calendar.getInstance().apply { clear(); set(year, monthOfYear, dayOfMonth) }.time)
        }
        applyConfig()
    }

    private fun applyConfig() {
        val today = Calendar.getInstance()
        month.maxDate = today.timeInMillis
        month.minDate = (today.clone() as Calendar).apply { add(Calendar.MONTH, -config.monthCount) }.timeInMillis
        month.showWeekNumber = false
        title.text = SimpleDateFormat(config.titleFormat, Locale.getDefault()).format(Date(month.date))
    }

    private fun choose(day: Date) {
        val start = startDate
        if (start == null || endDate != null || day.before(start)) {
            startDate = day
            endDate = null
        } else {
            endDate = day
        }
        title.text = SimpleDateFormat(config.titleFormat, Locale.getDefault()).format(day)
        listener?.onRangeChoose(startDate, endDate)
    }

    fun setOnCalendarRangeChooseListener(listener: OnRangeChooseListener?) {
        this.listener = listener
    }

    /**
     * Shows the month of openDate ("yyyy-MM-dd"); from names the page that opened the calendar. An
     * empty or unreadable date shows the current month.
     */
    fun setCurrentPage(from: String?, openDate: String?) {
        val date = openDate?.takeIf { it.isNotEmpty() }?.let {
            runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it) }.getOrNull()
        } ?: Date()
        month.setDate(date.time.coerceIn(month.minDate, month.maxDate), false, true)
        title.text = SimpleDateFormat(config.titleFormat, Locale.getDefault()).format(Date(month.date))
    }

    /** Forgets the chosen range. */
    fun setDateClear() {
        startDate = null
        endDate = null
    }
}
